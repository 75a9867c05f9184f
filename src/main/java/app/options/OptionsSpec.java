package app.options;

/**
 * Declares no members of its own.
 */
public interface OptionsSpec extends y2.a_2.f_2 {
}
