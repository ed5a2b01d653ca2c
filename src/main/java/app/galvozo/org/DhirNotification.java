/*
 * Plain holder for one notification row: string id, title, body, url and image, plus a Boolean
 * read flag. Each setter returns the same object, so calls can be chained.
 */
package app.galvozo.org;

public class DhirNotification {
	String id;
	String title;
	String body;
	String url;
	String image;
	/**
	 * The constructor always overwrites this default, so passing null leaves read null and
	 * getRead() then returns null.
	 */
	Boolean read = false;
	
	public Boolean getRead() {
		return read;
	}
	public DhirNotification setRead (Boolean read) {
		this.read = read;
		return this;
	}
	public DhirNotification(String id, String title, String body, String url, String image, Boolean read){
		this.id   = id;
		this.title = title;
		this.body  = body;
		this.url   = url;
		this.image  = image;
		this.read  = read;
		
	}
	
	
	public String getId() {
		return id;
	}
	public DhirNotification setId(String id) {
		this.id = id;
		return this;
	}
	public String getTitle() {
		return title;
	}
	public DhirNotification setTitle(String title) {
		this.title=title;
		return this;
	}
	public String getBody() {
		return body;
	}
	public DhirNotification setBody (String body) {
		this.body = body;
		return this;
	}
	public String getUrl() {
		return url;
	}
	public DhirNotification setUrl (String url) {
		this.url = url;
		return this;
	}
	public String getImage() {
		return image;
	}
	public DhirNotification setImage (String image) {
		this.image = image;
		return this;
	}
}
