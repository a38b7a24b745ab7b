/*
 * Stand-in for the iBASE server's bulletin board (collaboration): the groups (CollabGetGroupsServlet), a group's posts
 * (CollabGetGroupPostsServlet), the stored documents (WebITMDocumentHandlerServlet GET_DOCUMENT), the group and user
 * pictures and attachment files (collaborate/*), and the posts the post wizard adds, from the data in data/collab
 * with new posts kept in memory for the run.
 */
package ibase.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class CollabActions {

	/** A stored file of a post: pictures (png, jpg, jpeg, gif) are shown inline, the others opened as documents. */
	public static class Attachment {
		public final String id;
		public final String type;
		public final String fileName;
		public final byte[] data;

		Attachment(String id, String type, String fileName, byte[] data) {
			this.id = id;
			this.type = type;
			this.fileName = fileName;
			this.data = data;
		}

		boolean isPicture() {
			return type.equals("png") || type.equals("jpg") || type.equals("jpeg") || type.equals("gif");
		}
	}

	public static class Post {
		public final String id;
		public final String groupId;
		public final String ownerId;
		public final String text;
		/** yyyy-MM-dd HH:mm:ss.S */
		public final String date;
		public final List<Attachment> attachments = new ArrayList<Attachment>();

		Post(String id, String groupId, String ownerId, String text, String date) {
			this.id = id;
			this.groupId = groupId;
			this.ownerId = ownerId;
			this.text = text;
			this.date = date;
		}
	}

	/** The groups by the column names of data/collab/groups.tsv (ID, then the GROUP children in order). */
	public final List<Map<String, String>> groups;
	/** Every post, newest first. */
	public final List<Post> posts = new ArrayList<Post>();
	public final Map<String, Attachment> attachments = new LinkedHashMap<String, Attachment>();
	private final Map<String, String> userNames = new HashMap<String, String>();
	private final File dir;
	private final StandInServer server;

	public CollabActions(StandInServer server) throws IOException {
		this.server = server;
		dir = new File(server.dataDir, "collab");
		groups = StandInServer.readTsv(new File(dir, "groups.tsv"));
		for (Map<String, String> user : StandInServer.readTsv(new File(dir, "users.tsv"))) {
			userNames.put(user.get("ID"), user.get("NAME"));
		}
		userNames.put(server.user.getProperty("userID"), server.user.getProperty("empName"));
		for (Map<String, String> row : StandInServer.readTsv(new File(dir, "attachments.tsv"))) {
			attachments.put(row.get("ID"), new Attachment(row.get("ID"), row.get("TYPE"), row.get("FILE_NAME"),
					Files.readAllBytes(new File(dir, "files/" + row.get("FILE_NAME")).toPath())));
		}
		for (Map<String, String> row : StandInServer.readTsv(new File(dir, "posts.tsv"))) {
			Post post = new Post(row.get("ID"), row.get("GROUP_ID"), row.get("OWNER"), row.get("TEXT"), row.get("POST_DATE"));
			for (String id : row.get("ATTACHMENTS").split(",")) {
				if (!id.isEmpty()) {
					post.attachments.add(attachments.get(id));
				}
			}
			posts.add(post);
		}
		posts.sort((a, b) -> b.date.compareTo(a.date));
		server.register("CollabGetGroupsServlet", null, call -> groups());
		server.register("CollabGetGroupPostsServlet", null, call -> groupPosts(call.param("GROUP_ID")));
		server.register("WebITMDocumentHandlerServlet", "GET_DOCUMENT", call -> sendAttachment(call.exchange, attachment(call.param("DOC_ID"))));
		server.register("collaborate/*", null, call -> sendFile(call.exchange, call.path.substring("/ibase/collaborate/".length())));
	}

	/** The posts of a group, newest first. */
	public synchronized List<Post> posts(String groupId) {
		List<Post> list = new ArrayList<Post>();
		for (Post post : posts) {
			if (post.groupId.equals(groupId)) {
				list.add(post);
			}
		}
		return list;
	}

	public synchronized Attachment attachment(String id) {
		return attachments.get(id);
	}

	/** The post wizard's Finish: a post of now by the owner, with its attachment (fileName null when none), first in its group. */
	public synchronized void addPost(String groupId, String ownerId, String text, String fileName, byte[] fileData) {
		Post post = new Post("P" + (posts.size() + 1), groupId, ownerId, text, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'.0'").format(new Date()));
		if (fileName != null) {
			String id = "D" + (attachments.size() + 1);
			String type = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
			type = type.startsWith("doc") ? "word" : type.startsWith("xls") ? "excel" : type;
			Attachment attachment = new Attachment(id, type, fileName, fileData);
			attachments.put(id, attachment);
			post.attachments.add(attachment);
		}
		posts.add(0, post);
	}

	synchronized String groups() {
		StringBuilder xml = new StringBuilder("<GROUPS>");
		for (Map<String, String> group : groups) {
			xml.append("<GROUP id=\"").append(Xml.escape(group.get("ID"))).append("\">");
			for (Map.Entry<String, String> child : group.entrySet()) {
				if (!child.getKey().equals("ID")) {
					xml.append(Xml.element(child.getKey(), child.getValue()));
				}
			}
			xml.append("</GROUP>");
		}
		return xml.append("</GROUPS>").toString();
	}

	/** Children by position: owner id, text, date, attachments (type, url, id, file name), poster name. */
	synchronized String groupPosts(String groupId) {
		StringBuilder xml = new StringBuilder("<POSTS>");
		for (Post post : posts(groupId)) {
			xml.append("<POST id=\"").append(Xml.escape(post.id)).append("\">").append(Xml.element("OWNER", post.ownerId))
					.append(Xml.element("DESCR", post.text)).append(Xml.element("POST_DATE", post.date)).append("<ATTACHMENTS>");
			for (Attachment attachment : post.attachments) {
				xml.append("<ATTACHMENT type=\"").append(Xml.escape(attachment.type)).append("\" url=\"")
						.append(attachment.isPicture() ? "/ibase/collaborate/attachments/" + Xml.escape(attachment.id + "." + attachment.type) : "")
						.append("\" id=\"").append(Xml.escape(attachment.id)).append("\">").append(Xml.escape(attachment.fileName)).append("</ATTACHMENT>");
			}
			String name = userNames.get(post.ownerId);
			xml.append("</ATTACHMENTS>").append(Xml.element("POSTER", name == null ? post.ownerId : name)).append("</POST>");
		}
		return xml.append("</POSTS>").toString();
	}

	/** images/groups/<id>.png, images/users/<id>.png (from the data) and attachments/<id>.<type> (the stored files). */
	private String sendFile(HttpExchange exchange, String path) throws IOException {
		if (path.startsWith("attachments/")) {
			String name = path.substring("attachments/".length());
			return sendAttachment(exchange, attachment(name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'))));
		}
		if (path.startsWith("images/") && !path.contains("..")) {
			server.sendFile(exchange, new File(dir, path));
		} else {
			StandInServer.send(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}

	private static String sendAttachment(HttpExchange exchange, Attachment attachment) throws IOException {
		if (attachment == null) {
			StandInServer.send(exchange, 404, "text/plain", "No such document".getBytes(StandardCharsets.UTF_8));
			return null;
		}
		exchange.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + attachment.fileName.replace("\"", "") + "\"");
		StandInServer.send(exchange, 200, StandInServer.contentType(attachment.fileName), attachment.data);
		return null;
	}
}
