/*
 * Declares a marker type with no members; implementing it adds no methods.
 */
package app.ads.bridge;

public interface EmptyMarker {
}
