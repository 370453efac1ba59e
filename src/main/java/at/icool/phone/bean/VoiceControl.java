/*
 * An immutable row of the voice dialogue; VoiceControlAdapter shows type 1 on the user side and
 * any other value as a reply.
 */
package at.icool.phone.bean;

/**
 * One row of the voice dialogue: type 1 is what the user said, type 0 a reply or error.
 */
public class VoiceControl {
	private int type;
	private String text;

	public VoiceControl(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
