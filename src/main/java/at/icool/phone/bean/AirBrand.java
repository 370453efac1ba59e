/*
 * Holds one air-conditioner brand with its models, and each model's infrared code numbers. It and
 * Model are Serializable, so a whole brand, models included, can be put in an Intent or Bundle.
 */
package at.icool.phone.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An air-conditioner brand from the brand sheet: its name, pinyin, hot flag ("yes") and models.
 */
public class AirBrand implements Serializable {
	private static final long serialVersionUID = 1L;
	private String brand;
	private String pinyin;
	private String remen;
	/**
	 * Null until set; code that walks the models must allow for that.
	 */
	private List<Model> model_numbers;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setRemen(String remen) {
		this.remen = remen;
	}

	public List<Model> getModel_numbers() {
		return model_numbers;
	}

	public void setModel_numbers(List<Model> model_numbers) {
		this.model_numbers = model_numbers;
	}

	/**
	 * One model of the brand with the infrared code numbers that may drive it.
	 */
	public static class Model implements Serializable {
		private static final long serialVersionUID = 1L;
		private String model_number;
		/**
		 * Both the getter and the setter pass the array by reference, so a change made through
		 * either one is seen by every holder.
		 */
		private int[] codes;

		public String getModel_number() {
			return model_number;
		}

		public void setModel_number(String model_number) {
			this.model_number = model_number;
		}

		public int[] getCodes() {
			return codes;
		}

		public void setCodes(int[] codes) {
			this.codes = codes;
		}
	}
}
