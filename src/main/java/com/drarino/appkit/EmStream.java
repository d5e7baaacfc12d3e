/*
 * Describes a data stream by a type string, plus an id and a psx value that callers set later;
 * gson writes the three fields under type, id and psx. The constructor is private, so other code
 * works through the four shared constants. setID and setPsx therefore change state seen by every
 * user of that constant.
 */
package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

public class EmStream extends EmJsonObject {
	public enum EmStreamType {
		K_CONF,
		K_LOG,
		PLASET,
		DEV_APP
	}

	static final EmStream K_CONF = new EmStream("kconf");
	static final EmStream K_LOG = new EmStream("klog");
	static final EmStream PLASET = new EmStream("plaset2b");
	static final EmStream DEV_APP = new EmStream("devapp");

	@SerializedName("type")
	private String _type;

	@SerializedName("id")
	private String _id;

	@SerializedName("psx")
	private String _psx;

	private EmStream(String type) {
		_type = type;
	}

	public String getType() {
		return _type;
	}

	public String getID() {
		return _id;
	}

	public void setID(String id) {
		this._id = id;
	}

	public String getPsx() {
		return _psx;
	}

	public void setPsx(String psx) {
		this._psx = psx;
	}
}
