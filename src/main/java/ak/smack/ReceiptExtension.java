/*
 * Builds a message's delivery-receipt extension: an empty received element in the receipts
 * namespace whose id attribute names the received message.
 */
package ak.smack;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Tells the server's receipts service that the message with this id was received
 * ({@code <received xmlns='urn:xmpp:receipts' id='...'/>}).
 */
public class ReceiptExtension implements ExtensionElement {

    public static final String ELEMENT = "received";
    public static final String NAMESPACE = "urn:xmpp:receipts";

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // While setId has not been called the id is null, and optAttribute then leaves the
        // attribute out, so the receipt names no message.
        xml.optAttribute("id", id);
        xml.closeEmptyElement();
        return xml;
    }
}
