/*
 * Sends one SOAP query as a hand-written HTTP/1.1 POST over a raw socket and shows the reply in a
 * TextView. test() opens the socket, then writes the headers and the XML body through send and
 * sendln. Those two methods use the out stream that test sets, so they work only after a
 * successful connect. test then reads until the server closes the stream and closes the socket,
 * prepending each status line to the view.
 */
package selnobex.AndroidApp2;

import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AndroidAppAgent {
	/**
	 * Size of each read chunk; the whole response is still gathered, however long it is.
	 */
	private static final int sizeBuf = 4096;
	private String server_host;
	private String server_path = "/axis2/services/FIAPStorage";
	private TextView textview1;
	private int port;
	private OutputStream out;
	private InputStream in;
	private Socket socket;

	public AndroidAppAgent(String server_host, int port, TextView textview1) {
		this.server_host = server_host;
		this.textview1 = textview1;
		this.port = port;
	}

	/**
	 * Returns 0 on success, -1 if connecting fails, -3 if receiving fails, -4 if closing fails.
	 * Send failures are only shown and do not stop the request. Each status is prepended, so the
	 * newest appears at the top of textview1.
	 */
	public int test() {
		// ソケット作成
		try {
			socket = new Socket(server_host, port);
			in = socket.getInputStream();
			// send and sendln write to this stream, so they depend on this assignment having
			// succeeded.
			out = socket.getOutputStream();
		} catch (Exception e) {
			textview1.setText("fail connect" + "\n" + textview1.getText());
			return -1;
		}

		textview1.setText("connected" + "\n" + textview1.getText());

		// POST
		sendln("POST " + server_path + " HTTP/1.1");
		sendln("Content-Type: text/xml charset=UTF-8");
		sendln("User-Agent: FIAPUploadAgent (Windows)");
		sendln("Host: " + server_host);
		sendln("SOAPAction: \"http://soap.fiap.org/query\"");
		// Because the server ends the stream after replying, the read loop below sees -1 and
		// stops.
		sendln("Connection: close");
		int clen = 465;
		sendln("Content-Length: " + clen);

		// body部
		send("\r\n");
		// The bare CRLF sent just before this line ends the header block, so everything from here
		// on is the body.
		sendln("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sendln("<soapenv:Envelope xmlns:soapenv=");
		send("\"http://schemas.xmlsoap.org/soap/envelope/\">");
		send("<soapenv:Body>");
		send("<ns2:dataRQ xmlns:ns2=\"http://soap.fiap.org/\">");
		send("<transport xmlns=\"http://gutp.jp/fiap/2009/11/\">");
		send("<header>");
		send("<query type=\"storage\" id=\"0a93f2fa-bdb4-47ff-89d3-661d2af6ff4c\">");
		send("<key attrName =\"time\" id=\"");
		send("http://cs.eng.nihon-u.ac.jp/Temperature");
		send("\" select=\"maximum\"/>");
		send("</query>");
		send("</header>");
		send("</transport>");
		sendln("</ns2:dataRQ>");
		sendln("</soapenv:Body>");
		sendln("</soapenv:Envelope>");

		// 受信
		String response;
		int status = 0;
		byte[] buffer = new byte[sizeBuf];
		try {
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			// Reads chunks until end of stream, so a reply of 10000 bytes arrives as reads of
			// 4096, 4096 and 1808 bytes and is joined here.
			for (int size; (size = in.read(buffer)) != -1;)
				whole.write(buffer, 0, size);
			response = whole.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			response = "fail receive";
			// The socket is still closed after a receive failure, so -3 is returned only if the
			// close succeeds; a failed close returns -4 instead.
			status = -3;
		}
		textview1.setText(response + "\n" + textview1.getText());

		// クローズ
		try {
			socket.close();
			socket = null;
		} catch (Exception e) {
			textview1.setText("fail close" + "\n" + textview1.getText());
			return -4;
		}
		textview1.setText("closed" + "\n" + textview1.getText());
		return status;

	}

	private void sendln(String message) {
		try {
			// UTF-8文字コードに変換して送信
			byte[] sendMessage = message.getBytes("UTF-8");
			out.write(sendMessage);
			// 改行文字(\r\n : CRLF)を送信
			out.write("\r\n".getBytes());
			out.flush();
		} catch (IOException e) {
			// The failure is only shown, so later writes and the read still go ahead.
			textview1.setText("send fail" + "\n" + textview1.getText());
			e.printStackTrace();
		}
	}

	/**
	 * Unlike sendln, this adds no CRLF, so consecutive calls join into one continuous line of XML.
	 */
	private void send(String message) {
		try {
			// UTF-8文字コードに変換して送信
			byte[] sendMessage = message.getBytes("UTF-8");
			out.write(sendMessage);
			out.flush();
		} catch (IOException e) {
			textview1.setText("send fail" + "\n" + textview1.getText());
			e.printStackTrace();
		}
	}

}
