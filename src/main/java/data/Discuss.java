/*
 * Plain data holder for one post: its id, url, name, body and time.
 */
package data;

import java.util.Date;

public class Discuss {
	public String id;
	public String url;
	public String name;
	public String body;
	public Date time;
}
