package tkhapjiabb;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Stand-in for the SMS connector of the QQ billing kit. Nothing is paid here: open refuses, unless a
 * test has called acceptForTest(true); then "sms://<number>" opens a connection whose sent texts are
 * kept in sent.
 */
public class Connector implements MessageConnection {
	private static boolean accept;
	public static Vector sent = new Vector();
	private String address;

	/** For tests only: the game never calls this. */
	public static void acceptForTest(boolean on) {
		accept = on;
	}

	public static Connection open(String url) throws IOException {
		if (!accept || !url.startsWith("sms://"))
			throw new IOException("unpaid");
		Connector c = new Connector();
		c.address = url;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		Text t = new Text();
		t.address = address;
		return t;
	}

	public void send(Message msg) throws IOException {
		sent.addElement(((TextMessage) msg).getPayloadText());
	}

	public int numberOfSegments(Message msg) {
		return 1;
	}

	/**
	 * This always throws. A WMA MessageConnection's receive instead waits for a message.
	 */
	public Message receive() throws IOException {
		throw new IOException("send only");
	}

	public void setMessageListener(MessageListener l) {
	}

	public void close() {
	}

	static class Text implements TextMessage {
		String address, text;

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}
	}
}
