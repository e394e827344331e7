/*
 * Stand-in for the app's servers: the in-memory state behind version A's legacy API, seeded from
 * stubs/server/seed.json (categories, advisers, students, news, consults, hotline, product info).
 * Everything is public so tests can check what the server holds.
 */
package standin;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class LegacyState {

	/** Something listed newest first: news and consults. */
	public static class Item {
		public int id, category;
		public String title;
		public long time;
	}

	/** A student (status 1) or an adviser (status 0). avatar is a name in {@link #files}. */
	public static class User {
		public int id, status = 1, category, online, sex, sina, tx, renren;
		public String mobile, pass, name = "", avatar, qq = "", speciality = "", weixin = "", pushUser, pushChannel;
	}

	public static class News extends Item {
		public String body, pic;
	}

	/** flag 1 = the student asks, 2 = the adviser answers; read = seen by the other party. */
	public static class Msg {
		public int flag;
		public String content;
		public long time;
		public boolean read;

		public Msg(int flag, String content, long time, boolean read) {
			this.flag = flag; this.content = content; this.time = time; this.read = read;
		}
	}

	public static class Consult extends Item {
		public int student, adviser;
		public List<Msg> messages = new ArrayList<Msg>();
		List<String> talk; // seed only: ask, answer, ask, ...
		int unread; // seed only: how many of the last messages of talk the other party has not read

		public String content() {
			return messages.isEmpty() ? "" : messages.get(0).content;
		}

		/** Solved once an adviser has answered. */
		public boolean solved() {
			for (Msg m : messages) if (m.flag == 2) return true;
			return false;
		}
	}

	/** A news category or an adviser (country) category. */
	public static class Category {
		public int id;
		public String name, content, avatar;
	}

	/** user marks item id: collections (style 0 news, 1 consult), news likes (0), follows (style = followed user's status). */
	public static class Mark {
		public final int user, style, id;

		public Mark(int user, int style, int id) {
			this.user = user; this.style = style; this.id = id;
		}
	}

	/** assess 0 = agree (like), 2 = oppose; consult is 0 or -1 when rated from the profile. */
	public static class Rating {
		public int user, consult, adviser, assess;
	}

	/** fields holds the submitted texts under their request keys (username, city, ..., edu_lv). */
	public static class Assessment {
		public int id, user;
		public long time;
		public boolean read;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	public static class Product {
		public String new_apk_num, file, date, app_info, updates;
	}

	public String hotline;
	public Product product;
	public List<Category> newsCategories, countries;
	public List<User> users;
	public List<News> news;
	public List<Consult> consults;
	/** Last code sent per phone number. */
	public final Map<String, String> codes = new HashMap<String, String>();
	public final List<Mark> collections = new ArrayList<Mark>(), likes = new ArrayList<Mark>(), follows = new ArrayList<Mark>();
	public final List<Rating> ratings = new ArrayList<Rating>();
	public final List<Assessment> assessments = new ArrayList<Assessment>();
	/** Served at /files/<name>: avatars, pictures, uploads, the apk. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public int lastAssessId;

	static LegacyState load() throws IOException {
		InputStream in = LegacyState.class.getResourceAsStream("/seed.json");
		if (in == null) in = new FileInputStream(System.getProperty("standin.seed", "stubs/server/seed.json"));
		LegacyState s;
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(r, LegacyState.class);
		}
		long now = System.currentTimeMillis(), hour = 3600000L;
		s.files.put("avatar.png", png(0));
		for (User u : s.users) if (u.status == 0) s.files.put(u.avatar = "user_" + u.id + ".png", png(u.id));
		for (Category c : s.newsCategories) s.files.put(c.avatar = "newscat_" + c.id + ".png", png(c.id * 7));
		for (Category c : s.countries) s.files.put(c.avatar = "country_" + c.id + ".png", png(c.id * 11));
		for (int k = 0; k < s.news.size(); k++) {
			News n = s.news.get(k);
			n.id = k + 1;
			n.time = now - (s.news.size() - k) * 3 * hour;
			s.files.put(n.pic = "news_" + n.id + ".png", png(n.id * 13));
		}
		for (int k = 0; k < s.consults.size(); k++) {
			Consult c = s.consults.get(k);
			c.id = k + 1;
			c.time = now - (s.consults.size() - k) * 2 * hour;
			for (int j = 0; j < c.talk.size(); j++) c.messages.add(new Msg(j % 2 + 1, c.talk.get(j), c.time + j * 600000L, j < c.talk.size() - c.unread));
			c.talk = null;
		}
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(apk)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write((s.product.new_apk_num + "\n" + s.product.updates).getBytes(StandardCharsets.UTF_8));
		}
		s.files.put(s.product.file, apk.toByteArray());
		return s;
	}

	/** A plain coloured square, the picture of a seeded adviser, category or news item. */
	static byte[] png(int seed) throws IOException {
		BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.getHSBColor(seed * 0.137f % 1, 0.45f, 0.9f));
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	public User user(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) if (u.mobile != null && u.mobile.equals(mobile)) return u;
		return null;
	}

	public Consult consult(int id) {
		for (Consult c : consults) if (c.id == id) return c;
		return null;
	}

	public News news(int id) {
		for (News n : news) if (n.id == id) return n;
		return null;
	}

	public Assessment assessment(int id) {
		for (Assessment a : assessments) if (a.id == id) return a;
		return null;
	}

	public Mark mark(List<Mark> list, int user, int style, int id) {
		for (Mark m : list) if (m.user == user && m.style == style && m.id == id) return m;
		return null;
	}

	/** Messages of c addressed to user and not read yet. */
	public int unread(Consult c, int user) {
		int n = 0;
		for (Msg m : c.messages) if (!m.read && (m.flag == 1 ? c.adviser : c.student) == user) n++;
		return n;
	}

	/** Likes (agree ratings) an adviser got, in all or in one consult (consult > 0). */
	public int agrees(int adviser, int consult) {
		int n = 0;
		for (Rating r : ratings) if (r.assess == 0 && (consult > 0 ? r.consult == consult : r.adviser == adviser)) n++;
		return n;
	}
}
