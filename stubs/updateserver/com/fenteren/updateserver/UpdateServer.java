/*
 * Stand-in for Fenteren's update server, which can't be had here. Not part of the app.
 * GET <base>version answers the newest database version as plain text;
 * GET <base>fenteren_V5.zip answers a zip holding the database file as fenteren_V5.db.
 * Start: java stubs/updateserver/com/fenteren/updateserver/UpdateServer.java PORT VERSION DBFILE
 * and set the app's DBINFO preference update_url to http://127.0.0.1:PORT/
 */
package com.fenteren.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

	public static HttpServer start(int port, int version, File database) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/version", exchange -> reply(exchange, (version + "\n").getBytes(StandardCharsets.US_ASCII)));
		server.createContext("/fenteren_V5.zip", exchange -> reply(exchange, zip(database)));
		server.start();
		return server;
	}

	private static byte[] zip(File database) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("fenteren_V5.db"));
			Files.copy(database.toPath(), zip);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("Update server: http://127.0.0.1:" + server.getAddress().getPort() + "/ version " + args[1]);
	}
}
