package stub.weibo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the Sina Weibo and Tencent Weibo open platforms (sign-in, posting, following),
 * which can't be had here; used by bind.SinaWeiboUtil and bind.TencentWeiboUtil. A sign-in is
 * granted at once, as an accepting user would. A token carries its expiry time, so a stored token
 * can still be checked after a restart. Posts and follows made with a valid token are recorded in
 * the public lists, so a test can check what the service received.
 */
public class WeiboService {

	public static final WeiboService SINA = new WeiboService("sina");

	public static final WeiboService TENCENT = new WeiboService("tencent");

	/** Lifetime of a granted token: 30 days. */
	public static final long LIFETIME = 30L * 24 * 3600 * 1000;

	/** Texts posted. */
	public final List<String> posts = new ArrayList<String>();

	/** Accounts followed, as "uid name". */
	public final List<String> follows = new ArrayList<String>();

	private final String name;

	private final Set<String> revoked = new HashSet<String>();

	private final Random random = new Random();

	private WeiboService(String name) {
		this.name = name;
	}

	/** Signs in and returns the new access token. */
	public synchronized String authorize() {
		return name + "." + Long.toHexString(random.nextLong()) + "."
				+ (System.currentTimeMillis() + LIFETIME);
	}

	/** True for a token this service granted that is neither revoked nor expired. */
	public synchronized boolean isValid(String token) {
		if (token == null || !token.startsWith(name + ".") || revoked.contains(token)) {
			return false;
		}
		try {
			return Long.parseLong(token.substring(token.lastIndexOf('.') + 1)) > System
					.currentTimeMillis();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Signs out: the token is no longer valid. */
	public synchronized void revoke(String token) {
		revoked.add(token);
	}

	public synchronized boolean post(String token, String text) {
		return isValid(token) && posts.add(text);
	}

	public synchronized boolean follow(String token, long uid, String screenName) {
		return isValid(token) && follows.add(uid + " " + screenName);
	}
}
