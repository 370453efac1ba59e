/*
 * Checks that readFromXLS2007 parses the sheet shipped with the app into a JSON array of brands.
 * Each brand has a name, a pinyin, a "remen" flag of "yes" or "no", and a model_numbers array
 * whose entries carry a model_number and a non-empty codes array of integers. The test pins the
 * count of 6, the first brand's fields and first model, and a last catch-all model with 6 codes.
 * Every brand must have a matching logo drawable.
 */
package at.icool.phone.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XlsUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void shippedSheetGivesBrandsModelsAndCodes() throws Exception {
		JSONArray brands = XlsUtil.readFromXLS2007(context);
		// Six brand rows; index 5 below is therefore the last one.
		assertEquals(6, brands.length());
		JSONObject gree = brands.getJSONObject(0);
		assertEquals("格力", gree.getString("brand"));
		assertEquals("geli", gree.getString("pinyin"));
		assertEquals("yes", gree.getString("remen"));
		JSONArray models = gree.getJSONArray("model_numbers");
		assertEquals("KFR-35GW", models.getJSONObject(0).getString("model_number"));
		assertEquals(1, models.getJSONObject(0).getJSONArray("codes").getInt(0));
		// The first brand's last model is the "其他" row, which lists all 6 of that brand's codes.
		JSONObject other = models.getJSONObject(models.length() - 1);
		assertEquals("其他", other.getString("model_number"));
		assertEquals(6, other.getJSONArray("codes").length());
		assertEquals("no", brands.getJSONObject(5).getString("remen"));
		for (int i = 0; i < brands.length(); i++) {
			JSONObject brand = brands.getJSONObject(i);
			// ChoiceAirTypeActivity shows logo_<pinyin> and sends each model's first code
			assertNotEquals(0, context.getResources().getIdentifier(
					"logo_" + brand.getString("pinyin").toLowerCase(), "drawable", context.getPackageName()));
			JSONArray brandModels = brand.getJSONArray("model_numbers");
			for (int j = 0; j < brandModels.length(); j++) {
				// An empty codes array would leave nothing to send for that model.
				assertTrue(brandModels.getJSONObject(j).getJSONArray("codes").length() > 0);
			}
		}
	}
}
