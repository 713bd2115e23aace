package tkhapjiabb;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the SMS connector of the QQ billing kit. Nothing is paid here: open refuses.
 */
public class Connector {
	public static Connection open(String url) throws IOException {
		throw new IOException("unpaid");
	}
}
