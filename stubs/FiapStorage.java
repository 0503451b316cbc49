// Stand-in for a FIAP storage server: answers a query with the point's latest value in DATAFILE ("point time value" lines).
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FiapStorage {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/axis2/services/FIAPStorage", exchange -> {
			// Only the first key's id is read and its attributes are ignored, so every query gets
			// that point's latest value, unlike FIAP storage, which answers every key.
			Matcher key = Pattern.compile("<key[^>]* id=\"([^\"]*)\"").matcher(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			String id = key.find() ? key.group(1) : "";
			String value = "";
			OffsetDateTime latest = null;
			for (String line : Files.readAllLines(Path.of(args[1]))) {
				String[] field = line.split(" ");
				OffsetDateTime time = OffsetDateTime.parse(field[1]);
				if (field[0].equals(id) && (latest == null || time.isAfter(latest))) {
					latest = time;
					value = "<value time=\"" + field[1] + "\">" + field[2] + "</value>";
				}
			}
			byte[] answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<ns2:dataRS xmlns:ns2=\"http://soap.fiap.org/\"><transport xmlns=\"http://gutp.jp/fiap/2009/11/\"><body><point id=\"" + id + "\">" + value
					+ "</point></body></transport></ns2:dataRS></soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}
}
