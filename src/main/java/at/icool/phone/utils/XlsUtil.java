/*
 * Turns the brand spreadsheet into JSON in four steps. unzip maps every part of the xlsx archive
 * to its bytes. readSharedStrings builds the shared string table. readSheet turns the first
 * worksheet into five-cell rows. readFromXLS2007 then groups consecutive rows into brand objects.
 * Everything is read from memory, and any failure along the way yields null rather than a partial
 * list.
 */
package at.icool.phone.utils;

import android.content.Context;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the air-conditioner brand sheet (assets/air_brand.xlsx, Excel 2007 format: a zip of XML
 * parts). Columns: brand, pinyin, remen ("yes" for hot brands), model_number, codes (code numbers
 * separated by commas); the first row is the header and each further row is one model.
 */
public class XlsUtil {
	/**
	 * Name of the file inside the app's assets folder.
	 */
	public static final String FILE_NAME = "air_brand.xlsx";

	/**
	 * Returns one object per brand: brand, pinyin, remen and model_numbers, a list of
	 * {model_number, codes}; null if the sheet can't be read.
	 */
	public static JSONArray readFromXLS2007(Context context) {
		try {
			// The whole archive is held in memory, one byte array per part, keyed by entry names
			// such as "xl/worksheets/sheet1.xml".
			Map<String, byte[]> parts = unzip(context.getAssets().open(FILE_NAME));
			List<String> shared = new ArrayList<String>();
			// A workbook without text cells has no shared strings part; an empty list then stands
			// in for it.
			if (parts.containsKey("xl/sharedStrings.xml")) {
				shared = readSharedStrings(parts.get("xl/sharedStrings.xml"));
			}
			List<String[]> rows = readSheet(parts.get("xl/worksheets/sheet1.xml"), shared);
			JSONArray brands = new JSONArray();
			JSONObject brand = null;
			// Starts at 1 to skip the header row.
			for (int i = 1; i < rows.size(); i++) {
				String[] row = rows.get(i);
				// A new brand starts when column A is filled and differs from the current brand; a
				// blank A continues the previous brand. Rows (X, m1), ("", m2), (Y, m3) give X
				// with m1 and m2, and Y with m3. Rows of one brand must be adjacent: X appearing
				// again after Y starts a second X object.
				if (row[0].length() > 0 && (brand == null || !row[0].equals(brand.getString("brand")))) {
					brand = new JSONObject();
					brand.put("brand", row[0]);
					brand.put("pinyin", row[1]);
					brand.put("remen", row[2]);
					brand.put("model_numbers", new JSONArray());
					brands.put(brand);
				}
				// Rows before the first named brand, or without a model number, add no model; a
				// brand row with an empty model leaves that brand with an empty model_numbers
				// list.
				if (brand == null || row[3].length() == 0) {
					continue;
				}
				JSONArray codes = new JSONArray();
				// "12, 7,,3" gives [12, 7, 3]. A piece that isn't a number throws
				// NumberFormatException, which the catch below turns into a null result.
				for (String code : row[4].split(",")) {
					if (code.trim().length() > 0) {
						codes.put(Integer.parseInt(code.trim()));
					}
				}
				JSONObject model = new JSONObject();
				model.put("model_number", row[3]);
				model.put("codes", codes);
				brand.getJSONArray("model_numbers").put(model);
			}
			return brands;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Map<String, byte[]> unzip(InputStream in) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry;
		byte[] buffer = new byte[4096];
		// Every entry is read fully, directories as empty arrays, until getNextEntry returns null
		// at the end of the archive.
		while ((entry = zip.getNextEntry()) != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int count;
			// read returns -1 at the end of the current entry, which ends the inner loop.
			while ((count = zip.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			parts.put(entry.getName(), out.toByteArray());
		}
		// Closing the zip stream also closes the asset stream it wraps.
		zip.close();
		return parts;
	}

	private static XmlPullParser parser(byte[] xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The bytes are decoded as UTF-8, the encoding the xlsx XML parts use.
		parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
		return parser;
	}

	/** Each si's text, its t elements joined. */
	private static List<String> readSharedStrings(byte[] xml) throws Exception {
		List<String> strings = new ArrayList<String>();
		XmlPullParser parser = parser(xml);
		StringBuilder text = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "si".equals(parser.getName())) {
				text = new StringBuilder();
			} else if (event == XmlPullParser.START_TAG && "t".equals(parser.getName()) && text != null) {
				// Rich-text runs each carry their own t element, so the pieces join in order: runs
				// "ab" and "cd" give "abcd".
				text.append(parser.nextText());
			} else if (event == XmlPullParser.END_TAG && "si".equals(parser.getName())) {
				// The list index matches the number that cells of type "s" store, so the order of
				// additions must follow the document.
				strings.add(text.toString());
			}
		}
		return strings;
	}

	/** The cells A to E of each row, "" where empty; a cell's column comes from its reference. */
	private static List<String[]> readSheet(byte[] xml, List<String> shared) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		XmlPullParser parser = parser(xml);
		String[] row = null;
		int column = 0;
		String type = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("row".equals(name)) {
				// Every row has exactly five cells, so callers can index 0 to 4 without checks;
				// cells missing from the XML stay "".
				row = new String[] { "", "", "", "", "" };
				rows.add(row);
			} else if ("c".equals(name)) {
				// Only the first letter of the reference is used: "C7" gives 2, so later columns
				// fall outside the array and are skipped by the length check below.
				column = parser.getAttributeValue(null, "r").charAt(0) - 'A';
				// The t attribute stays in effect until the next c element; "s" marks a shared
				// string index, and anything else is taken as literal text.
				type = parser.getAttributeValue(null, "t");
			} else if (("v".equals(name) || "t".equals(name)) && row != null && column < row.length) {
				String value = parser.nextText();
				// <c r="A2" t="s"><v>4</v></c> puts shared.get(4) into cell 0.
				row[column] = "s".equals(type) ? shared.get(Integer.parseInt(value)) : value;
			}
		}
		return rows;
	}
}
