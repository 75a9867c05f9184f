/*
 * The three public overloads each reduce their input to an InputSource and meet in one
 * package-private parse. That method builds a new namespace-aware SAX reader on every call, so no
 * reader is shared between parses.
 */
package shadows;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * android.util.Xml.parse runs the native Expat parser, which Robolectric lacks
 * (UnsatisfiedLinkError in ExpatParser): this shadow parses with the JDK's SAX parser instead,
 * namespace-aware as Expat is, so android.sax listeners see the same local names.
 * Use: @Config(shadows = shadows.ShadowXml.class).
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding constant names use underscores where Java charset names use hyphens, so
        // UTF_8 becomes UTF-8 and ISO_8859_1 becomes ISO-8859-1.
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, handler);
    }

    @Implementation
    public static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
        parse(new InputSource(in), handler);
    }

    @Implementation
    public static void parse(String xml, ContentHandler handler) throws SAXException {
        try {
            parse(new InputSource(new StringReader(xml)), handler);
        } catch (IOException e) {
            // This overload declares only SAXException, so an IOException, which a StringReader is
            // not expected to raise, is wrapped as an unchecked AssertionError.
            throw new AssertionError(e);
        }
    }

    static void parse(InputSource source, ContentHandler handler) throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // Parser set-up failures are turned into SAXException, which keeps the checked
            // exceptions to the ones these overloads declare.
            throw new SAXException(e);
        }
    }
}
