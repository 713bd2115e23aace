/*
 * Runs an SMS purchase screen whose state lives in result. initQQ must run first: it builds the
 * static QQSMS helper, reads the fee mode into sendMode and restores the persisted counters. The
 * constructor uses that helper to pick the destination number and message body. KeyPressed starts
 * run on a new thread, run sends through sendMessage and writes result back, and Paint draws
 * whichever state result holds. The static alreadySend and buyFly are shared by all instances and
 * saved as two ints in record 1 of the "XMZJ3QQ" record store.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGPaintEngin;

import com.qq.sms.QQSMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import tkhapjiabb.Connector;

public class MessageShop implements Runnable {
	/**
	 * Screen state, one of the constants below; seeded from the caller's mode and later written by
	 * both the key handler and the sending thread.
	 */
	public int result;
	// 当前状态
	public static final int PROC = 0;
	// 退出
	public static final int CANCEL = 1;
	// 结束
	public static final int END = 2;
	// 正在发送信息
	public static final int SENDING = 3;
	// 出现错误
	public static final int ERROR = 4;
	// 充值完成
	public static final int OK = 5;
	// 免费获得
	public static final int FREE = 6;
	private String text;
	private int failCount;
	// QQ用到的
	private static QQSMS qqSms;
	/**
	 * 0 selects the hand-built message body and the repeated-send loop in run; any other value
	 * takes the body from getDoFeeCode and sends once.
	 */
	public static int sendMode;
	private String content;
	private String number;
	/**
	 * total is the caller's fre, and run keeps sending until sent reaches total / 2; sent is also
	 * the count shown on screen.
	 */
	private int total, sent;
	// 游戏中心地址
	public static String QQGameCenter;
	// 已发送的短信条数
	public static int alreadySend;
	public int sendOrder;
	public static int buyFly;

	public static void initQQ() {
		qqSms = new QQSMS(MGMidlet.instance);
		QQGameCenter = qqSms.getGameCenterUrl();
		sendMode = qqSms.getFeeMode();
		System.out.println("sendmode" + sendMode);
		readRms();
	}

	/**
	 * If initQQ has not run, qqSms is null and the NullPointerException is caught below, leaving
	 * number and content unset.
	 */
	public MessageShop(String text, int sortId, int fre, int mode) {
		try {
			result = mode;
			sent = 0;
			total = fre;
			sendOrder = sortId;
			this.text = text;
			if (sendMode == 0) {
				System.out.println("0000000000000000000");
				String[] sms = qqSms.requestSMS(2);
				String vs = sms[0];
				number = sms[1];
				// Builds a space-separated body from the requested prefix, fixed codes and the
				// helper's channel, term and QQ values; the trailing space lets the switch append
				// its per-order codes.
				content = vs + " " + "227" + " " + "104" + " " + "Z600" + " "
						+ qqSms.getChannelFirst() + " "
						+ qqSms.getChannelSecond() + " "
						+ qqSms.getInterChannel() + " " + qqSms.getTerm() + " "
						+ qqSms.getQQ() + " ";
				switch (sortId) {
				case 1:
					content += "01" + " " + "01" + " " + "Z600";
					// Order 1 resumes from the persisted count, so a purchase interrupted after
					// one message continues from there.
					sent = alreadySend;
					break;
				case 2:
					content += "06" + " " + "02" + " " + "Z600";
					break;
				case 3:
					content += "03" + " " + "03" + " " + "Z600";
					break;
				case 4:
					content += "15" + " " + "04" + " " + "Z600";
					break;
				}
			} else {
				String vs[] = null;
				vs = qqSms.getDoFeeCode(sortId, 227);
				content = vs[0];
				number = vs[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In mode 0 each success adds one to sent, waits 2 s and recurses while sent < total / 2.
	 * Example: total 4, order 1, alreadySend 0: send 1 gives sent 1, saved, recurse; send 2 gives
	 * sent 2, result OK, saved, and 2 < 2 stops it. A failed send sets ERROR and ends the chain.
	 */
	public void run() {
		if (sendMessage()) {
			if (sendMode != 0) {
				if (sendOrder == 1) {
					// Sets the same count of 2 that mode 0 reaches, so order 1 is recorded as
					// complete either way.
					alreadySend = 2;
					saveRms();
				}
				result = OK;
			} else {
				sent++;
				if (sendOrder == 1) {
					alreadySend = sent;
					if (alreadySend == 2) {
						result = OK;
					}
					saveRms();
				} else {
					// Orders other than 1 show OK after the first message, even if the loop keeps
					// sending.
					result = OK;
				}
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (sent < total / 2) {
					run();
				}
			}
		} else {
			result = ERROR;
		}

	}

	public boolean sendMessage() {
		boolean result = true;
		MessageConnection mc;
		TextMessage msg;
		try {
			System.out.println("sendNo = " + number + " sendContent = "
					+ content);
			mc = (MessageConnection) Connector.open("sms://" + number);
			msg = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(content);
			mc.send(msg);
			mc.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public void KeyPressed(int key) {
		if (result == PROC) {
			if (key == MGConfig.G_LEFT_SOFT) {
				System.out.println("LLLLLLLLLLLLL2222222");
				// The state leaves PROC before the thread starts, so another left-soft press does
				// not start a second sending thread.
				result = SENDING;
				new Thread(this).start();
			} else if (key == MGConfig.G_RIGHT_SOFT) {
				result = CANCEL;
			}
		} else if (result == OK) {
			if (key == MGConfig.G_LEFT_SOFT) {
				result = END;
			}
		} else if (result == FREE) {
			if (key == MGConfig.G_LEFT_SOFT) {
				// FREE moves straight to OK without sending any message.
				result = OK;
			} else if (key == MGConfig.G_RIGHT_SOFT) {
				result = CANCEL;
			}
		}
	}

	public void Run() {

	}

	/**
	 * Pixel width in the default font, used to centre strings as (SW - width) / 2.
	 */
	public int getStringWidth(String str) {
		return MGPaintEngin.defaultFont.charsWidth(str.toCharArray(), 0, str
				.toCharArray().length);
	}

	public void Paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, MGConfig.SW, MGConfig.SH);
		g.setColor(0xffffff);
		if (result == SENDING) {
			MGPaintEngin.printText(g, text, 5, 20);
			g.drawString("正在发送短信(已发送" + sent + "条)", (MGConfig.SW - getStringWidth("正在发送短信(已发送"
					+ sent + "条)")) / 2, 230, 0);
		} else if (result == OK) {
			g.drawString("购买成功(请注意存盘)", (MGConfig.SW - getStringWidth("购买成功(请注意存盘)")) / 2, 130,
					0);
			g.setColor(0x00ff00);
			g.drawString("返回", 0, MGConfig.SH - 25, 0);
		} else if (result == ERROR) {
			MGPaintEngin.printText(g, text, 5, 20);
			g.drawString("发送失败，请重试", (MGConfig.SW - getStringWidth("发送失败，请重试")) / 2, 230, 0);
			// The error screen is counted in painted frames: after 30 paints it drops back to PROC
			// so the user can try again.
			failCount++;
			if (failCount >= 30) {
				failCount = 0;
				result = PROC;
			}
		} else if (result == PROC) {
			MGPaintEngin.printText(g, text, 5, 20);
			g.drawString("(已发送" + sent + "条短信)", (MGConfig.SW - getStringWidth("(已发送"
					+ sent + "条短信)")) / 2, 230, 0);
			g.drawString("发送", 0, MGConfig.SH - 25, 0);
			g.drawString("取消", MGConfig.SW - getStringWidth("取消"), MGConfig.SH - 25,
					0);
		} else {
			MGPaintEngin.printText(g, text, 5, 20);
			g.drawString("确定", 0, MGConfig.SH - 25, 0);
			g.drawString("取消", MGConfig.SW - getStringWidth("取消"), MGConfig.SH - 25,
					0);
		}
	}

	// -------------RMS-------------------
	public static void readRms() {
		RecordStore recordStore = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			recordStore = RecordStore.openRecordStore("XMZJ3QQ", // record store
					// name
					true // create if necessary
			);
			byte[] date = recordStore.getRecord(1);
			bais = new ByteArrayInputStream(date);
			dis = new DataInputStream(bais);
			alreadySend = dis.readInt();
			buyFly = dis.readInt();
			dis.close();
			bais.close();
			recordStore.closeRecordStore();
		} catch (Exception e) {
			alreadySend = 0;
		}
	}

	/**
	 * Overwrites record 1; if that fails, for example because the store is still empty, a second
	 * pass adds the record instead, and in an empty store the first added record receives ID 1.
	 */
	public static void saveRms() {
		RecordStore recordStore = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		// 更新记录失败时改为新增记录
		boolean flag = false;
		try {
			recordStore = RecordStore.openRecordStore("XMZJ3QQ", // record store
					// name
					true // create if necessary
			);
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// Write order must match the read order in readRms.
			dos.writeInt(alreadySend);
			dos.writeInt(buyFly);
			byte[] b = baos.toByteArray();
			recordStore.setRecord(1, b, 0, b.length);
			recordStore.closeRecordStore();
			dos.close();
			baos.close();
		} catch (Exception e) {
			flag = true;
		}
		if (flag == true) {
			try {
				recordStore = RecordStore.openRecordStore("XMZJ3QQ", // record
						// store
						// name
						true // create if necessary
				);
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				dos.writeInt(alreadySend);
				dos.writeInt(buyFly);
				byte[] b = baos.toByteArray();
				recordStore.addRecord(b, 0, b.length);
				recordStore.closeRecordStore();
				dos.close();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
