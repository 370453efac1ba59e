/*
 * Builds the ARC_BRAND message for the box; toString writes every field, cmd included, as JSON
 * with Gson. For example, code "5" with status "match" gives
 * {"cmd":"ARC_BRAND","code":"5","status":"match"}, and a null field is left out.
 */
package at.icool.phone.bean;

import com.google.gson.Gson;

/**
 * Tells the box which infrared code its air conditioner takes (ARC_BRAND {code, status}); status
 * is "match" while trying a code and "success" once it is chosen.
 */
public class ArcBrand {
	private String cmd = "ARC_BRAND";
	private String code;
	private String status;

	public ArcBrand(String code, String status) {
		this.code = code;
		this.status = status;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
