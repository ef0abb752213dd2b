// Part of the stand-in for the app's backend (used by tests and the start command):
// a tiny XML element tree read from a StAX reader and written back as text, with escaping.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

final class Xml {
    private Xml() {}

    /** One element: name, namespace, attributes (qualified names) and children (El or String). */
    static final class El {
        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Object> kids = new ArrayList<>();

        El(String name, String ns) {
            this.name = name;
            this.ns = ns == null ? "" : ns;
        }

        String attr(String key) {
            return attrs.get(key);
        }

        El set(String key, String value) {
            if (value == null) attrs.remove(key); else attrs.put(key, value);
            return this;
        }

        List<El> elements() {
            List<El> out = new ArrayList<>();
            for (Object k : kids) if (k instanceof El) out.add((El) k);
            return out;
        }

        El child(String childName) {
            for (El e : elements()) if (e.name.equals(childName)) return e;
            return null;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            for (Object k : kids) if (k instanceof String) sb.append(k);
            return sb.toString();
        }

        /** As a stanza inside a jabber:client stream (no xmlns on the element itself if it is jabber:client). */
        String toXml() {
            return toXml("jabber:client");
        }

        /** Writes xmlns on this element whenever its namespace differs from parentNs (null: always). */
        String toXml(String parentNs) {
            StringBuilder sb = new StringBuilder();
            write(sb, parentNs);
            return sb.toString();
        }

        private void write(StringBuilder sb, String parentNs) {
            sb.append('<').append(name);
            if (!ns.equals(parentNs)) sb.append(" xmlns='").append(esc(ns)).append('\'');
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
            }
            if (kids.isEmpty()) {
                sb.append("/>");
                return;
            }
            sb.append('>');
            for (Object k : kids) {
                if (k instanceof El) ((El) k).write(sb, ns); else sb.append(esc((String) k));
            }
            sb.append("</").append(name).append('>');
        }
    }

    /** Reads the element the reader is positioned on (START_ELEMENT) up to its END_ELEMENT. */
    static El read(XMLStreamReader r) throws XMLStreamException {
        El e = new El(r.getLocalName(), r.getNamespaceURI());
        for (int i = 0; i < r.getAttributeCount(); i++) {
            String prefix = r.getAttributePrefix(i);
            String key = r.getAttributeLocalName(i);
            if (prefix != null && !prefix.isEmpty()) {
                if (!"xml".equals(prefix)) e.attrs.put("xmlns:" + prefix, r.getAttributeNamespace(i));
                key = prefix + ":" + key;
            }
            e.attrs.put(key, r.getAttributeValue(i));
        }
        while (true) {
            switch (r.next()) {
                case XMLStreamConstants.START_ELEMENT:
                    e.kids.add(read(r));
                    break;
                case XMLStreamConstants.CHARACTERS:
                case XMLStreamConstants.CDATA:
                case XMLStreamConstants.SPACE:
                    e.kids.add(r.getText());
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    return e;
                default:
                    break;
            }
        }
    }

    /** Escapes text for use in element content and in attributes quoted with ' or ". */
    static String esc(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') sb.append(c);
            }
        }
        return sb.toString();
    }

    /** " k1='v1' k2='v2'" for the pairs whose value is not null. */
    static String attrs(String... keyValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                sb.append(' ').append(keyValues[i]).append("='").append(esc(keyValues[i + 1])).append('\'');
            }
        }
        return sb.toString();
    }
}
