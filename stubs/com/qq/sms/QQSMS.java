package com.qq.sms;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the QQ SMS billing kit, which is outside code and not available here. It answers
 * the game's questions with plain local values; no purchase is ever paid, because the SMS
 * connector stand-in, tkhapjiabb.Connector, refuses to send.
 */
public class QQSMS {
	private static final String NUMBER = "0000";

	public QQSMS(MIDlet midlet) {
	}

	/** The game centre's address; it points at this machine. */
	public String getGameCenterUrl() {
		return "http://localhost/gamecenter";
	}

	/** 0: the order is sent as an SMS text built by the game. */
	public int getFeeMode() {
		return 0;
	}

	/** The message prefix and the number to send to. */
	public String[] requestSMS(int n) {
		return new String[] { "QQ" + n, NUMBER };
	}

	public String getChannelFirst() {
		return "0";
	}

	public String getChannelSecond() {
		return "0";
	}

	public String getInterChannel() {
		return "0";
	}

	public String getTerm() {
		return "0";
	}

	public String getQQ() {
		return "0";
	}

	/** The message text and the number for a fee code. */
	public String[] getDoFeeCode(int sortId, int gameId) {
		return new String[] { gameId + " " + sortId, NUMBER };
	}
}
