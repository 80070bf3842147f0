/*
 * Builds the ordered list of raw page resources for each prayer and hands it to the reader,
 * adjusting the daily prayers to today's Jewish date and the time of day. showPrayer asks the
 * nested PrayerUtils for a PagesHolder, can attach the Kaddish prayers as reference readings, then
 * passes the holder to ReaderUtils. The date-dependent builders start from a base page list and
 * record reminder strings paired by order with page positions. Shacharis then adds a suffix chosen
 * by holiday. Whether the current moment counts as the evening of the next day comes from
 * getCurrentTimePrayer, which uses sun times at the last known location or clock hours as a
 * fallback. isArvitTimeBeforeMidnight, isYaaleVeyavoPeriod and isAlHanissimPeriod build on that
 * result.
 */
package il.lanravio.TehillatHashem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import il.lanravio.readerapplib.PagesHolder;
import il.lanravio.readerapplib.ReaderUtils;
import il.lanravio.sdk.utils.JewishDateUtils;
import il.lanravio.sdk.utils.JewishDateUtils.LocaledJewishCalendar;
import il.lanravio.sdk.utils.LocaleUtils;
import il.lanravio.sdk.utils.LocationUtils;
import il.lanravio.sdk.utils.PermissionUtils;
import il.lanravio.sdk.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sourceforge.zmanim.ZmanimCalendar;
import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter;
import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;
import net.sourceforge.zmanim.util.GeoLocation;

import org.apache.commons.lang3.ArrayUtils;

public final class SiddurUtils {

	private static final String TAG = "SiddurUtils";
	
	/**
	 * Translates a {@link Prayer} to its pages and shows them in the reader.
	 */
	public static void showPrayer(Activity activity, Prayer prayer) {
		// Both arguments are required: the switch in getPrayerHolder would throw a
		// NullPointerException on a null enum value, and the activity supplies both the resources
		// and the preferences.
		if (activity == null || prayer == null)
			return;

		// An UnknownPrayer is only printed, so pagesHolder stays null and the else branch below
		// logs an error instead of opening the reader.
		PagesHolder pagesHolder = null;
		try {
			pagesHolder = PrayerUtils.getPrayerHolder(activity, prayer);
		} catch (UnknownPrayer e) {
			e.printStackTrace();
		}

		if (pagesHolder != null) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(activity);
			// If the preference has never been set, it reads as false and no Kaddish references
			// are attached.
			boolean enableKaddishMenu = sharedPreferences.getBoolean(SiddurSettings.PREFERENCES_ENABLE_KADDISH, false);

			// if the option is enabled then attach the Kaddishim as reference
			// readings, unless this prayer is one of the Kaddishim itself.
			if (enableKaddishMenu && !ArrayUtils.contains(KADDISHIM_MENU_PRAYERS, prayer)) {
				// All Kaddish holders are built before either field is assigned. If one lookup
				// throws, the prayer is still shown, but with no reference readings at all rather
				// than a partial set. Index i of both arrays follows the order of
				// KADDISHIM_MENU_PRAYERS.
				try {
					PagesHolder[] referenceHolders = new PagesHolder[KADDISHIM_MENU_PRAYERS.length];
					String[] referenceTitles = new String[KADDISHIM_MENU_PRAYERS.length];
					for (int i = 0; i < KADDISHIM_MENU_PRAYERS.length; i++) {
						final Prayer kaddishPrayer = KADDISHIM_MENU_PRAYERS[i];
						referenceHolders[i] = PrayerUtils.getPrayerHolder(activity, kaddishPrayer);
						referenceTitles[i] = activity.getString(kaddishPrayer.getTitleResId());
					}
					pagesHolder.referenceReadingPagesHolders = referenceHolders;
					pagesHolder.referenceReadingTitles = referenceTitles;
				} catch (UnknownPrayer e) {
					e.printStackTrace();
				}
			}
			ReaderUtils.showPages(activity, pagesHolder);
		} else {
			Log.e(TAG, "showPrayer(); prayer=" + prayer + " has no PagesHolder");
		}
	}

	/**
	 * Maps each Prayer to its pages. Fixed prayers wrap one of the static tables at the bottom,
	 * while Shacharis, Mincha, Arvit, Birkat Hamazon, Sefirat Haomer and Nissan Nasi are assembled
	 * from the current date on each call.
	 */
	private static final class PrayerUtils {
		/**
		 * Returns the pages of the given prayer.
		 * 
		 * @throws UnknownPrayer if the prayer has no pages
		 */
		public static final PagesHolder getPrayerHolder(Context context, final Prayer prayer) throws UnknownPrayer {
			// Any enum value not listed here reaches default and raises UnknownPrayer, which
			// showPrayer only logs.
			switch (prayer) {
			case ALL_BROCHOS:
				return new PagesHolder(ALL_BROCHOS);

			case AVINU_MALKENU:
				return new PagesHolder(AVINU_MALKENU);

			case BIRKAT_HAMAZON:
				return getBirkatHamazonPrayerHolder(context);

			case HADLAKAT_NEROS_CHANUKAHA:
				return new PagesHolder(HADLAKAT_NEROS_CHANUKAHA);

			case HAVDALAHA:
				return new PagesHolder(HAVDALAHA);

			case KIDUSH_LEVANAHA:
				return new PagesHolder(KIDUSH_LEVANAHA);

			case KRIAT_SHEMA_AL_HAMITA:
				return new PagesHolder(KRIAT_SHEMA_AL_HAMITA);

			case SEFIRAT_HAOMER:
				return getSefiratHaomer(context);

			case ARVIT:
				return getArvitPrayerHolder(context);

			case MINCHA:
				return getMinchaPrayerHolder(context, "mincha");

			case MINCHA_EREV_SHABES:
				return new PagesHolder(MINCHA_EREV_SHABES);

			case RABENU_TAM:
				return new PagesHolder(RABENU_TAM);

			case SHACHRIS:
				return getShacharisPrayerHolder(context);

			case TEFILLAT_HADERECH:
				return new PagesHolder(TEFILLAT_HADERECH);

			case VEITEN_LECHA:
				return new PagesHolder(VEITEN_LECHA);
				
			case HADLAKAT_NEROS:
				return new PagesHolder(HADLAKAT_NEROS);
				
			case BRIS:
				return new PagesHolder(BRIS);
				
			case NISSAN_NASI:
				// Outside its period getNissanNasi returns an empty array, so the result is a
				// holder with no pages rather than an exception.
				return new PagesHolder(getNissanNasi(context));
				
			case EYRUSIN_AND_KIDUSHIN:
				return new PagesHolder(EYRUSIN_AND_KIDUSHIN);
				
			case BIUR_CHOMETZ:
				return new PagesHolder(BIUR_CHOMETZ);
				
			case ERUVIN:
				return new PagesHolder(ERUVIN);
				
			case CHILDREN_BRACHOT:
				return new PagesHolder(CHILDREN_BRACHOT);
				
			case HATARAT_NEDARIM:
				return new PagesHolder(HATARAT_NEDARIM);
				
			case KAPAROT:
				return new PagesHolder(KAPAROT);
				
			case PIDYON_HABEN:
				return new PagesHolder(PIDYON_HABEN);

			case KADDISH_SHALEM:
				return new PagesHolder(KADDISH_SHALEM);
			case KADDISH_DERABANAN:
				return new PagesHolder(KADDISH_DERABANAN);
			case KADDISH_YATOM:
				return new PagesHolder(KADDISH_YATOM);
			case MISHNAYOS_YATOM:
				return new PagesHolder(MISHNAYOS_YATOM);

			default:
				throw new UnknownPrayer("Unknown prayer (" + prayer + ")");
			}

		}

		private static PagesHolder getSefiratHaomer(Context context) {
			Calendar calendar = Calendar.getInstance();
			JewishDateUtils.LocaledJewishCalendar jewishCalendar = new JewishDateUtils.LocaledJewishCalendar(context, calendar);
			ArrayList<Integer> pagesList = new ArrayList<Integer>();
			ArrayList<Integer> reminderPositions = new ArrayList<Integer>();
			ArrayList<String> reminderStrings = new ArrayList<String>();
			// When no Omer count applies, appendSefiratHaomer returns at once and the holder is
			// built from an empty page list with no reminders.
			appendSefiratHaomer(context, pagesList, calendar, jewishCalendar, reminderStrings,
					reminderPositions);
			// The casts on null tell the compiler which PagesHolder constructor overload is meant.
			return new PagesHolder(listToArray(pagesList), (int[]) null, (String[])null, reminderPositions,
					reminderStrings);
		}

		private static PagesHolder getBirkatHamazonPrayerHolder(Context context) {
			// Despite its name, pagesList holds positions inside BIRKAT_HAMAZON, not resource ids,
			// and it is passed where other builders pass reminderPositions. Each entry pairs with
			// the reminder string added right after it. For example, p88 sits at index 2, p89 at 3
			// and p91 at 5, so on a Rosh Chodesh morning the list becomes [3, 5].
			List<Integer> pagesList = new ArrayList<Integer>();
			List<String> reminderStrings = new ArrayList<String>();
			JewishCalendar jewishCalendar = new LocaledJewishCalendar(context, Calendar.getInstance());
			// The pages are the fixed table in its fixed order; the date only decides which of its
			// pages get reminders.
			final int[] prayerPages = BIRKAT_HAMAZON;
			if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, Prayer.BIRKAT_HAMAZON)) {
				pagesList.add(ArrayUtils.indexOf(prayerPages, R.raw.p88));
				reminderStrings.add(context.getString(R.string.prayerReminders_al_hanissim));	
			}
			if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, Prayer.BIRKAT_HAMAZON)) {
				pagesList.add(ArrayUtils.indexOf(prayerPages, R.raw.p89));
				reminderStrings.add(context.getString(R.string.prayerReminders_yaale_veyavo));
			}
			// Harachaman of Rosh Chodesh, including the evening before it
			boolean arvitTimeBeforeMidnight = SiddurUtils.isArvitTimeBeforeMidnight(context);
			// An evening before midnight counts toward the next day, so the evening of erev Rosh
			// Chodesh qualifies. On Rosh Chodesh itself the evening qualifies only on day 30,
			// whose next day is also Rosh Chodesh. Example: at 21:00 on day 30 the second clause
			// holds, but at 21:00 on day 1 neither clause does.
			if ((arvitTimeBeforeMidnight && jewishCalendar.isErevRoshChodesh())
					|| (jewishCalendar.isRoshChodesh() && (!arvitTimeBeforeMidnight || jewishCalendar.getJewishDayOfMonth() == 30))) {
				pagesList.add(ArrayUtils.indexOf(prayerPages, R.raw.p91));
				reminderStrings.add(context.getString(R.string.prayerReminders_harachaman));
			}

			return new PagesHolder(prayerPages, context, "birkatHamazon", pagesList, reminderStrings);
		}

		/**
		 * The base list and the reminders on it are built here, then one suffix appends the rest.
		 * Every suffix only appends, so the positions found below with indexOf stay valid in the
		 * final list.
		 */
		private static PagesHolder getShacharisPrayerHolder(Context context) {
			Calendar calendar = Calendar.getInstance();
			JewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);
			ArrayList<Integer> pagesList = new ArrayList<Integer>();
			List<Integer> reminderPositions = new ArrayList<Integer>();
			List<String> reminderStrings = new ArrayList<String>();

			// p4 sits at index 0, so each base page's position is its number minus 4; for example
			// p40 is at 36 and p57 at 53.
			pagesList.add(R.raw.p4);
			pagesList.add(R.raw.p5);
			pagesList.add(R.raw.p6);
			pagesList.add(R.raw.p7);
			pagesList.add(R.raw.p8);
			pagesList.add(R.raw.p9);
			pagesList.add(R.raw.p10);
			pagesList.add(R.raw.p11);
			pagesList.add(R.raw.p12);
			pagesList.add(R.raw.p13);
			pagesList.add(R.raw.p14);
			pagesList.add(R.raw.p15);
			pagesList.add(R.raw.p16);
			pagesList.add(R.raw.p17);
			pagesList.add(R.raw.p18);
			pagesList.add(R.raw.p19);
			pagesList.add(R.raw.p20);
			pagesList.add(R.raw.p21);
			pagesList.add(R.raw.p22);
			pagesList.add(R.raw.p23);
			pagesList.add(R.raw.p24);
			pagesList.add(R.raw.p25);
			pagesList.add(R.raw.p26);
			pagesList.add(R.raw.p27);
			pagesList.add(R.raw.p28);
			pagesList.add(R.raw.p29);
			pagesList.add(R.raw.p30);
			pagesList.add(R.raw.p31);
			pagesList.add(R.raw.p32);
			pagesList.add(R.raw.p33);
			pagesList.add(R.raw.p34);
			pagesList.add(R.raw.p35);
			pagesList.add(R.raw.p36);
			pagesList.add(R.raw.p37);
			pagesList.add(R.raw.p38);
			pagesList.add(R.raw.p39);
			pagesList.add(R.raw.p40);
			pagesList.add(R.raw.p41);
			pagesList.add(R.raw.p42);
			pagesList.add(R.raw.p43);
			pagesList.add(R.raw.p44);
			pagesList.add(R.raw.p45);
			pagesList.add(R.raw.p46);
			pagesList.add(R.raw.p47);
			pagesList.add(R.raw.p48);
			pagesList.add(R.raw.p49);
			pagesList.add(R.raw.p50);
			pagesList.add(R.raw.p51);
			pagesList.add(R.raw.p52);
			pagesList.add(R.raw.p53);
			pagesList.add(R.raw.p54);
			pagesList.add(R.raw.p55);
			pagesList.add(R.raw.p56);
			pagesList.add(R.raw.p57);
			pagesList.add(R.raw.p58);
			pagesList.add(R.raw.p59);

			if (JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar)) {
				reminderPositions.add(pagesList.indexOf(R.raw.p40));
				reminderStrings.add(context.getString(R.string.prayerReminders_shirHamaalos));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p49));
				reminderStrings.add(context.getString(R.string.prayerReminders_zachrenu_lechoim));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p50));
				reminderStrings.add(
						context.getString(R.string.prayerReminders_mi_komocho_av_arachomon)
						 + "\n"
						+ context.getString(R.string.prayerReminders_hamelech_hakadosh));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p53));
				reminderStrings.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p57));
				reminderStrings.add(context.getString(R.string.prayerReminders_uchtovLechaim));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p58));
				reminderStrings.add(context.getString(R.string.prayerReminders_ubeseferChaim));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p59));
				reminderStrings.add(context.getString(R.string.prayerReminders_oseHashalom));
			}
			
			// Positions are looked up in the base list, which already holds p55 at index 51.
			if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, Prayer.SHACHRIS)) {
				reminderPositions.add(pagesList.indexOf(R.raw.p55));
				reminderStrings.add(context.getString(R.string.prayerReminders_yaale_veyavo));
			}

			// This reuses p57's position, the same page the Uchtov Lechaim reminder above points
			// at, so two reminders can share one page.
			if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, Prayer.SHACHRIS)) {
				reminderPositions.add(pagesList.indexOf(R.raw.p57));
				reminderStrings.add(context.getString(R.string.prayerReminders_al_hanissim));	
			}

			// The first matching branch wins. A day that is both Chanukah and Rosh Chodesh takes
			// the Chanukah suffix, which adds Musaf of Rosh Chodesh itself, and Hoshana Rabba
			// shares the Succos suffix.
			if (jewishCalendar.isChanukah()) {
				return shachrisChanukahSuffix(context, calendar, jewishCalendar, pagesList,
						reminderPositions, reminderStrings);
			} else if (jewishCalendar.isRoshChodesh()) {
				return shachrisRoshChodeshSuffix(context, calendar, jewishCalendar,
						pagesList, reminderPositions, reminderStrings);
			} else if (jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_PESACH) {
				return shachrisCholHamoedPesachSuffix(context, calendar,
						jewishCalendar, pagesList, reminderPositions, reminderStrings);
			} else if (jewishCalendar.getYomTovIndex() == JewishCalendar.CHOL_HAMOED_SUCCOS || jewishCalendar.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA) {
				return shachrisCholHamoedSuccosSuffix(context, calendar,
						jewishCalendar, pagesList, reminderPositions, reminderStrings);
			} else if (jewishCalendar.isTaanis()) {
				return shachrisTaanisSuffix(context, calendar, jewishCalendar,
						pagesList, reminderPositions, reminderStrings);
			} else if (jewishCalendar.getYomTovIndex() == JewishCalendar.PURIM) {
				return shachrisPurimSuffix(context, calendar, jewishCalendar,
						pagesList, reminderPositions, reminderStrings);
			} else {
				return shachrisRegularSuffix(context, calendar, jewishCalendar,
						pagesList, reminderPositions, reminderStrings);
			}
		}
		
		private static PagesHolder shachrisPurimSuffix(Context context,
				Calendar calendar, JewishCalendar jewishCalendar,
				ArrayList<Integer> pagesList, List<Integer> reminderPositions,
				List<String> reminderStrings) {

			// Purim adds no Tachanun pages; the Torah reading and the Megillah follow p67 and p68.
			pagesList.add(R.raw.p67);
			pagesList.add(R.raw.p68);
			
			pagesList.add(R.raw.kriah_purim);
			pagesList.add(R.raw.krias_megiloh);

			addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pagesList);

			// getShirShelYom gives -1 on Saturday, and the positive check skips it.
			int shirShelYomResId = getShirShelYom(calendar);
			if (shirShelYomResId > 0) {
				pagesList.add(shirShelYomResId);
			}
			
			addArrayToList(SHACHRIS_KAVE_ALEYNU, pagesList);

			addArrayToList(RABENU_TAM, pagesList);

			return new PagesHolder(listToArray(pagesList), context, "shacharisRegular",
					reminderPositions, reminderStrings);
		}

		private static PagesHolder shachrisTaanisSuffix(Context context, Calendar calendar,
				JewishCalendar jewishCalendar, ArrayList<Integer> pagesList,
				List<Integer> reminderPositions, List<String> reminderStrings) {

			// DAY_OF_WEEK comes from the Gregorian calendar at the current moment, so the Monday
			// and Thursday pages follow the civil day.
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			boolean isMonOrThu = dayOfWeek == Calendar.MONDAY
					|| dayOfWeek == Calendar.THURSDAY;

			pagesList.add(R.raw.p60);
			// extra pages on Monday and Thursday
			if (isMonOrThu) {
				pagesList.add(R.raw.p61);
				pagesList.add(R.raw.p62);
				pagesList.add(R.raw.p63);
				pagesList.add(R.raw.p64);
			}
			pagesList.add(R.raw.p65);
			pagesList.add(R.raw.p66);
			
			addArrayToList(AVINU_MALKENU, pagesList);

			pagesList.add(R.raw.p66);
			
			pagesList.add(R.raw.p67);

			pagesList.add(R.raw.p68);

			pagesList.add(R.raw.kriah_taanis1);
			pagesList.add(R.raw.kriah_taanis2);
			
			addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pagesList);

			int shirShelYomResId = getShirShelYom(calendar);
			if (shirShelYomResId > 0) {
				pagesList.add(shirShelYomResId);
			}
			
			if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
				pagesList.add(R.raw.ledovid_hashem);
			}

			addArrayToList(SHACHRIS_KAVE_ALEYNU, pagesList);

			addArrayToList(RABENU_TAM, pagesList);

			return new PagesHolder(listToArray(pagesList), context, "shacharisRegular", reminderPositions, reminderStrings);
		}

		private static PagesHolder shachrisChanukahSuffix(Context context,
				Calendar calendar, JewishCalendar jewishCalendar,
				ArrayList<Integer> pagesList, List<Integer> reminderPositions,
				List<String> reminderStrings) {
			/* Halel */
			addArrayToList(HALEL, pagesList);
			pagesList.add(R.raw.p67);
			pagesList.add(R.raw.p68);

			// The Kislev branch counts from the 25th. Kislev 30, the largest possible day, gives
			// 6, and any value without a case adds no reading.
			if (jewishCalendar.getJewishMonth() == JewishCalendar.KISLEV) {
				// Keislev
				// Chanukah starts on the 25th, so the 27th is its third day.
				int chanukaDay = jewishCalendar.getJewishDayOfMonth() - 24;
				switch (chanukaDay) {
				case 1:
					pagesList.add(R.raw.kriah_chanukah1);
					break;
				case 2:
					pagesList.add(R.raw.kriah_chanukah2);
					break;
				case 3:
					pagesList.add(R.raw.kriah_chanukah3);
					break;
				case 4:
					pagesList.add(R.raw.kriah_chanukah4);
					break;
				case 5:
					pagesList.add(R.raw.kriah_chanukah5);
					break;
				case 6:
					pagesList.add(R.raw.kriah_chanukah6);
					break;
				}
			} else {
				// Tevet
				int chanukaDay = jewishCalendar.isKislevShort() ? 5 : 6;
				chanukaDay = chanukaDay + jewishCalendar.getJewishDayOfMonth();
				switch (chanukaDay) {
				case 6:
					pagesList.add(R.raw.kriah_chanukah6);
					break;
				case 7:
					pagesList.add(R.raw.kriah_chanukah7);
					break;
				case 8:
					pagesList.add(R.raw.kriah_chanukah8);
					break;
				}
			}

			addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pagesList);

			int shirShelYomResId = getShirShelYom(calendar);
			if (shirShelYomResId > 0) {
				pagesList.add(shirShelYomResId);
			}

			// When Rosh Chodesh falls during Chanukah, Musaf is appended and its Al Hanissim
			// reminder points at rc4. indexOf runs after the append, so it finds rc4's position in
			// the full list.
			if (jewishCalendar.isRoshChodesh()) {
				addArrayToList(MUSAF_ROSH_CHODESH, pagesList);
				reminderPositions.add(pagesList.indexOf(R.raw.rc4));
				reminderStrings.add(context.getString(R.string.prayerReminders_al_hanissim));
			}

			addArrayToList(SHACHRIS_KAVE_ALEYNU, pagesList);

			addArrayToList(RABENU_TAM, pagesList);
			
			return new PagesHolder(listToArray(pagesList), context, "shacharisChanukah",
					reminderPositions, reminderStrings);
		}

		private static PagesHolder shachrisCholHamoedPesachSuffix(Context context,
				Calendar calendar, JewishCalendar jewishCalendar,
				ArrayList<Integer> pagesList, List<Integer> reminderPositions,
				List<String> reminderStrings) {
			/* Halel */
			addArrayToList(HALEL, pagesList);
			// Here the psalm of the day precedes the Torah pages, unlike the regular suffix where
			// it follows Ashrei.
			int shirShelYomResId = getShirShelYom(calendar);
			if (shirShelYomResId > 0) {
				pagesList.add(shirShelYomResId);
			}

			pagesList.add(R.raw.p67);
			pagesList.add(R.raw.p68);

			// Kriat hatorah
			switch (jewishCalendar.getJewishDayOfMonth()) {
			case 16:
				pagesList.add(R.raw.kriah_chol_amohed_pesach1);
				break;
			case 17:
				pagesList.add(R.raw.kriah_chol_amohed_pesach2);
				break;
			case 18:
				pagesList.add(R.raw.kriah_chol_amohed_pesach3);
				break;
			case 19:
				pagesList.add(R.raw.kriah_chol_amohed_pesach4);
				break;
			case 20:
				pagesList.add(R.raw.kriah_chol_amohed_pesach5);
				break;
			}

			addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pagesList);

			// Cholhamoed
			addArrayToList(MUSAF_SHLOSHA_REGOLIM, pagesList);

			addArrayToList(SHACHRIS_KAVE_ALEYNU, pagesList);

			// Only the last page of RABENU_TAM is added here, not p44 to p46.
			pagesList.add(R.raw.rabenu_tam_vayedaber);
			
			return new PagesHolder(listToArray(pagesList), context, "cholHamoedPesach",
					reminderPositions, reminderStrings);
		}

		private static PagesHolder shachrisCholHamoedSuccosSuffix(Context context,
				Calendar calendar, JewishCalendar jewishCalendar,
				ArrayList<Integer> pagesList, List<Integer> reminderPositions,
				List<String> reminderStrings) {
			/* Halel */
			addArrayToList(HALEL, pagesList);

			// hoshanot
			pagesList.add(R.raw.hosh1);
			pagesList.add(R.raw.hosh2);
			pagesList.add(R.raw.hosh3);
			pagesList.add(R.raw.hosh4);
			// Hoshana Rabba adds eight more Hoshanot pages and replaces the daily reading with its
			// own.
			boolean isHoshanaRabba = jewishCalendar.getYomTovIndex() == JewishCalendar.HOSHANA_RABBA;
			if (isHoshanaRabba) {
				pagesList.add(R.raw.hosh5);
				pagesList.add(R.raw.hosh6);
				pagesList.add(R.raw.hosh7);
				pagesList.add(R.raw.hosh8);
				pagesList.add(R.raw.hosh9);
				pagesList.add(R.raw.hosh10);
				pagesList.add(R.raw.hosh11);
				pagesList.add(R.raw.hosh12);
			}


			int shirShelYomResId = getShirShelYom(calendar);
			if (shirShelYomResId > 0) {
				pagesList.add(shirShelYomResId);
			}

			pagesList.add(R.raw.ledovid_hashem);

			pagesList.add(R.raw.p67);
			pagesList.add(R.raw.p68);

			// Kriat hatorah
			if (isHoshanaRabba) {
				pagesList.add(R.raw.kriah_hoshano_rabo);
			} else {
				// In Israel readings 1 to 5 fall on the 16th to the 20th. In the diaspora the 16th
				// adds nothing here, and the 17th to the 20th select readings 1 to 4, one day
				// later.
				if (jewishCalendar.getInIsrael()) {
					// Israel
					// amohad succot
					switch (jewishCalendar.getJewishDayOfMonth()) {
					case 16:
						pagesList.add(R.raw.kriah_chol_amohed_sukos1);
						break;
					case 17:
						pagesList.add(R.raw.kriah_chol_amohed_sukos2);
						break;
					case 18:
						pagesList.add(R.raw.kriah_chol_amohed_sukos3);
						break;
					case 19:
						pagesList.add(R.raw.kriah_chol_amohed_sukos4);
						break;
					case 20:
						pagesList.add(R.raw.kriah_chol_amohed_sukos5);
						break;
					}
				} else {
					// diaspora
					// amohad succot
					switch (jewishCalendar.getJewishDayOfMonth()) {
					case 17:
						pagesList.add(R.raw.kriah_chol_amohed_sukos1);
						break;
					case 18:
						pagesList.add(R.raw.kriah_chol_amohed_sukos2);
						break;
					case 19:
						pagesList.add(R.raw.kriah_chol_amohed_sukos3);
						break;
					case 20:
						pagesList.add(R.raw.kriah_chol_amohed_sukos4);
						break;
					}
				}
			}

			addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pagesList);

			addArrayToList(MUSAF_SHLOSHA_REGOLIM, pagesList);

			addArrayToList(SHACHRIS_KAVE_ALEYNU, pagesList);

			pagesList.add(R.raw.rabenu_tam_vayedaber);
			
			return new PagesHolder(listToArray(pagesList), context, "cholHamoedSuccos",
					reminderPositions, reminderStrings);
		}

		private static PagesHolder shachrisRoshChodeshSuffix(Context context,
				Calendar calendar, JewishCalendar jewishCalendar,
				ArrayList<Integer> pagesList, List<Integer> reminderPositions,
				List<String> reminderStrings) {
			/* Halel */
			addArrayToList(HALEL, pagesList);
			int shirShelYomResId = getShirShelYom(calendar);
			if (shirShelYomResId > 0) {
				pagesList.add(shirShelYomResId);
			}

			pagesList.add(R.raw.barchi_nafshi);
			
			if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
				pagesList.add(R.raw.ledovid_hashem);
			}

			pagesList.add(R.raw.p67);
			pagesList.add(R.raw.p68);
			// Kriat hatorah
			pagesList.add(R.raw.kriah_rosh_chodesh);

			addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pagesList);

			// In this suffix Rabenu Tam comes before Musaf of Rosh Chodesh, and Aleinu comes after
			// Musaf.
			addArrayToList(RABENU_TAM, pagesList);

			// RC prayers
			addArrayToList(MUSAF_ROSH_CHODESH, pagesList);
			// Aleinu
			addArrayToList(SHACHRIS_KAVE_ALEYNU, pagesList);

			return new PagesHolder(listToArray(pagesList), context, "shacharisRoshChodesh",
					reminderPositions, reminderStrings);
		}

		private static PagesHolder shachrisRegularSuffix(Context context,
				Calendar calendar, JewishCalendar jewishCalendar,
				ArrayList<Integer> pagesList, List<Integer> reminderPositions,
				List<String> reminderStrings) {

			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			boolean isMonOrThu = (dayOfWeek == Calendar.MONDAY || dayOfWeek == Calendar.THURSDAY);

			// see if tachanun should be said. If no tachanun then ignore all tachanun related blocks
			if (!JewishDateUtils.isNoTachanunDay(jewishCalendar)) {

				pagesList.add(R.raw.p60);
	
				// Avinu Malkenu appears at most once: in the non-Monday/Thursday branch, or after
				// p66 when the day is Monday or Thursday.
				boolean isAseretYemeiTeshuvah = JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar);
	
				if (isMonOrThu) {
					pagesList.add(R.raw.p61);
					pagesList.add(R.raw.p62);
					pagesList.add(R.raw.p63);
					pagesList.add(R.raw.p64);
				} else {
					// on Aseret Yemei Teshuva Avinu Malkenu comes here,
					// on Monday/Thursday it is added after p66 instead.
					if (isAseretYemeiTeshuvah) {
						addArrayToList(AVINU_MALKENU, pagesList);
					}
				}
	
	
				pagesList.add(R.raw.p65);
				pagesList.add(R.raw.p66);
				if (isMonOrThu && isAseretYemeiTeshuvah) {
					addArrayToList(AVINU_MALKENU, pagesList);
				}
			}

			// Torah reading on Monday and Thursday
			if (isMonOrThu) {
				pagesList.add(R.raw.p67);
				pagesList.add(R.raw.p68);
				// Kriat hatorah
				int parashaResId = getWeekParasha(context, jewishCalendar.getTime());
				if (parashaResId != -1) {
					pagesList.add(parashaResId);
				}
			}

			addArrayToList(SHACHRIS_ASHREI_UVA_LETZION, pagesList);

			int shirShelYomResId = getShirShelYom(calendar);
			if (shirShelYomResId > 0) {
				pagesList.add(shirShelYomResId);
			}

			if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
				pagesList.add(R.raw.ledovid_hashem);
			}

			addArrayToList(SHACHRIS_KAVE_ALEYNU, pagesList);

			addArrayToList(RABENU_TAM, pagesList);

			// Erev Rosh Hashana adds Hatarat Nedarim at the very end, after Rabenu Tam.
			if (jewishCalendar.getYomTovIndex() == JewishCalendar.EREV_ROSH_HASHANA) {
				pagesList.add(R.raw.hatarat_nedarim);
			}

			return new PagesHolder(listToArray(pagesList), context, "shacharisRegular",
					reminderPositions, reminderStrings);
		}

		/**
		 * Sunday through Friday each have their psalm. Saturday returns -1, and callers skip
		 * values that are not positive.
		 */
		private static int getShirShelYom(Calendar calendar) {
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			switch (day) {
			case Calendar.SUNDAY:
				return R.raw.shirshelyom_1;
			case Calendar.MONDAY:
				return R.raw.shirshelyom_2;
			case Calendar.TUESDAY:
				return R.raw.shirshelyom_3;
			case Calendar.WEDNESDAY:
				return R.raw.shirshelyom_4;
			case Calendar.THURSDAY:
				return R.raw.shirshelyom_5;
			case Calendar.FRIDAY:
				return R.raw.shirshelyom_6;
			default:
				return -1;
			}
		}

		/**
		 * Finds the resource id of the portion read on the coming Shabbos, or -1.
		 */
		private static int getWeekParasha(Context context, Date date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// This moves the date to the Saturday of the same calendar week, with week boundaries
			// following the default locale's first day of the week.
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			JewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);
			int parsha = -1;
			int count = 10;
			// The loop scans at most 10 weeks for a Shabbos with a portion; getParshaIndex is
			// negative when a Shabbos has none. After the loop jewishCalendar still holds the last
			// Shabbos tried, and that date is the one formatted below.
			do {
				jewishCalendar.setDate(calendar);
				parsha = jewishCalendar.getParshaIndex();
				// roll() wraps within the year instead of moving into the next year, so near year
				// end this may go back to earlier weeks.
				calendar.roll(Calendar.WEEK_OF_YEAR, true);
				count--;
			} while (parsha < 0 && count > 0);

			if (parsha != -1) {
				// Combined portions are read as their first part, and the name is then turned into
				// a resource name. For example, "Achrei Mos Kedoshim" becomes "Achrei Mos", then
				// "achrei_mos", and the lookup is for "parshas_achrei_mos". The string matches
				// expect transliterated names, because setHebrewFormat is not called on this
				// formatter.
				HebrewDateFormatter formatter = new HebrewDateFormatter() {
					@Override
					public String formatParsha(JewishCalendar jeCalendar) {
						String s = super.formatParsha(jeCalendar);
						// An empty name becomes null, which makes the caller below fall through to
						// -1.
						if (TextUtils.isEmpty(s))
							return null;

						// handle special parshaos like  Vayakhel Pekudei
						if ("Vayakhel Pekudei".equals(s)) {
							s = "Vayakhel";
						} else if ("Tazria Metzora".equals(s)) {
							s = "Tazria";
						} else if ("Achrei Mos Kedoshim".equals(s)) {
							s = "Achrei Mos";
						} else if ("Behar Bechukosai".equals(s)) {
							s = "Behar";
						} else if ("Chukas Balak".equals(s)) {
							s = "Chukas";
						}  else if ("Matos Masei".equals(s)) {
							s = "Matos";
						} else if ("Nitzavim Vayeilech".equals(s)) {
							s = "Nitzavim";
						} 

						// lower case, replace all spaces with '_' and remove all single quotations
						String result = s.toLowerCase(Locale.US);
						result = result.replace("'", "").replace(" ", "_");
						return result;
					}
				};
				String parshaName = formatter.formatParsha(jewishCalendar);
				if (parshaName != null) {
					return ResourcesUtils.getIdentifierByReflection("parshas_" + parshaName, R.raw.class);
				}
			}
			return -1;
		}

		private static PagesHolder getArvitPrayerHolder(Context context) {
			Calendar calendar = Calendar.getInstance();
			JewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);
			ArrayList<Integer> pageList = new ArrayList<Integer>();
			List<Integer> reminderPositions = new ArrayList<Integer>();
			List<String> reminderStrings = new ArrayList<String>();
			// The full ARVIT table is copied in, then pages that do not apply today are removed.
			addArrayToList(ARVIT, pageList);
			// p115 is kept only on Saturday
			if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
				// Boxing with Integer.valueOf makes remove() delete by value; a plain int would
				// call remove(int index) and drop whatever sits at that position.
				pageList.remove(Integer.valueOf(R.raw.p115));
			}
			// During the Omer, p116 is taken out and then re-added by appendSefiratHaomer after
			// the four counting pages, so the list ends with the counting followed by p116.
			int dayOfOmer = JewishDateUtils.getOmerCounting(jewishCalendar, isArvitTimeBeforeMidnight(context));
			if (dayOfOmer > 0) {
				pageList.remove(Integer.valueOf(R.raw.p116));
				appendSefiratHaomer(context, pageList, calendar, jewishCalendar, reminderStrings, reminderPositions);
			}
			// These positions are looked up after the removals above, so they match the final
			// list.
			if (JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar)) {
				reminderPositions.add(pageList.indexOf(R.raw.p108));
				reminderStrings.add(context.getString(R.string.prayerReminders_zachrenu_lechoim));

				reminderPositions.add(pageList.indexOf(R.raw.p109));
				reminderStrings.add(
						context.getString(R.string.prayerReminders_mi_komocho_av_arachomon)
						 + "\n"
						+ context.getString(R.string.prayerReminders_hamelech_hakadosh));
				
				reminderPositions.add(pageList.indexOf(R.raw.p110));
				reminderStrings.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));
				
				reminderPositions.add(pageList.indexOf(R.raw.p113));
				reminderStrings.add(
						context.getString(R.string.prayerReminders_uchtovLechaim) + "\n"
						+ context.getString(R.string.prayerReminders_ubeseferChaim)
						);
				
				reminderPositions.add(pageList.indexOf(R.raw.p114));
				reminderStrings.add(context.getString(R.string.prayerReminders_oseHashalom));
			}
			
			if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, Prayer.ARVIT)) {
				reminderPositions.add(pageList.indexOf(R.raw.p111));
				reminderStrings.add(context.getString(R.string.prayerReminders_yaale_veyavo));
			}
			if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, Prayer.ARVIT)) {
				reminderPositions.add(pageList.indexOf(R.raw.p112));
				reminderStrings.add(context.getString(R.string.prayerReminders_al_hanissim));
				int jewishMonth = jewishCalendar.getJewishMonth();
				if (jewishMonth == JewishCalendar.ADAR || jewishMonth == JewishCalendar.ADAR_II) {
					// The Megillah goes just before p116. This is the last change to the list, and
					// it lands after every page a reminder already points to, so the stored
					// positions stay correct.
					int index = pageList.indexOf(R.raw.p116);
					pageList.add(index, R.raw.krias_megiloh);
				}
			}

			// Arvit is built with no holder tag, as Sefirat Haomer is.
			return new PagesHolder(listToArray(pageList), (int[]) null, (String[])null, reminderPositions,
					reminderStrings);
		}

		private static void appendSefiratHaomer(Context context, ArrayList<Integer> pageList, Calendar calendar, JewishCalendar jewishCalendar, List<String> reminderStrings, List<Integer> reminderPositions) {
			// The same count is computed by getArvitPrayerHolder before calling this, and a count
			// of 0 or less adds nothing.
			int dayOfOmer = JewishDateUtils.getOmerCounting(jewishCalendar, isArvitTimeBeforeMidnight(context));
			if (dayOfOmer <= 0) {
				return;
			}
			pageList.add(R.raw.sefira_1);
			pageList.add(R.raw.sefira_2);
			pageList.add(R.raw.sefira_3);
			pageList.add(R.raw.sefira_4);
			pageList.add(R.raw.p116);
			// The count can be later than the calendar's own day of the Omer, as when the evening
			// belongs to the next date; for example, a count of 2 while the calendar says day 1.
			// In that case the calendar is moved forward to format that date, then moved back,
			// because callers keep using the same calendar object.
			boolean isPreviousDay = jewishCalendar.getDayOfOmer() < dayOfOmer;
			if (isPreviousDay) {
				jewishCalendar.forward();
			}
			HebrewDateFormatter formatter = new HebrewDateFormatter();
			// Hebrew numerals and month names are used when the layout is right-to-left.
			formatter.setHebrewFormat(LocaleUtils.isRtl());
			String numberOfDay = formatter.formatHebrewNumber(jewishCalendar.getJewishDayOfMonth());
			String monthName = formatter.formatMonth(jewishCalendar);
			// This is read after the forward step, so it is the day being counted.
			int omerDayWithoutYomTov = jewishCalendar.getDayOfOmer();
			reminderStrings.add(
					context.getString(R.string.prayerReminders_sefiratHaomer,
							numberOfDay + ' ' + monthName, omerDayWithoutYomTov)
					);
			if (isPreviousDay) {
				jewishCalendar.back();
			}
			// The reminder points at the first counting page. One string and one position are
			// added here, which keeps the two lists paired.
			int index = pageList.indexOf(R.raw.sefira_1);
			reminderPositions.add(index);
		}

		private static PagesHolder getMinchaPrayerHolder(Context context,
				String holderTag) {
			Calendar calendar = Calendar.getInstance();
			JewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);
			ArrayList<Integer> pagesList = new ArrayList<Integer>();
			List<Integer> reminderPositions = new ArrayList<Integer>();
			List<String> reminderStrings = new ArrayList<String>();

			int yomTovIndex = jewishCalendar.getYomTovIndex();
			boolean isAseretYemeiTeshuvah = JewishDateUtils.isAseretYemeiTeshuva(jewishCalendar);

			pagesList.add(R.raw.mincha_korbanos_1);
			pagesList.add(R.raw.mincha_korbanos_2);
			pagesList.add(R.raw.mincha_korbanos_3);
			pagesList.add(R.raw.p94);
			pagesList.add(R.raw.p95);

			
			// On fast days the Torah reading sits between two copies of p95, so p95 appears twice
			// in the list.
			if (jewishCalendar.isTaanis()) {
				// mincha of taanis days
				pagesList.add(R.raw.p67);
				pagesList.add(R.raw.p68);
				
				// Torah reading of a fast day
				pagesList.add(R.raw.kriah_taanis1);
				pagesList.add(R.raw.kriah_taanis2);

				pagesList.add(R.raw.p95);
			}

			pagesList.add(R.raw.p96);

			pagesList.add(R.raw.p97);

			pagesList.add(R.raw.p98);

			pagesList.add(R.raw.p99);

			pagesList.add(R.raw.p100);

			pagesList.add(R.raw.p101);

			if (yomTovIndex == JewishCalendar.EREV_YOM_KIPPUR) {
				pagesList.add(R.raw.eykm1);
				pagesList.add(R.raw.eykm2);
				pagesList.add(R.raw.eykm3);
			}

			// check if tachanun should be said, if yes - say it
			if (!JewishDateUtils.isNoTachanunDay(jewishCalendar) || isAseretYemeiTeshuvah) {
				pagesList.add(R.raw.p102a);
				if (isAseretYemeiTeshuvah) {
					pagesList.add(R.raw.am1);
					pagesList.add(R.raw.am2);
				}
				pagesList.add(R.raw.p102b);
			}

			// add Ledovid in its period
			if (JewishDateUtils.isLedovidHashemPeriod(jewishCalendar)) {
				pagesList.add(R.raw.ledovid_hashem);
			}
			pagesList.add(R.raw.p103);


			if (isAseretYemeiTeshuvah) {
				
				// lastIndexOf picks the second p95 when there are two, as on a fast day during
				// Aseret Yemei Teshuva, so the reminder follows the Torah reading; otherwise there
				// is only one p95.
				reminderPositions.add(pagesList.lastIndexOf(R.raw.p95));
				reminderStrings.add(
						context.getString(R.string.prayerReminders_zachrenu_lechoim) + "\n"
						+ context.getString(R.string.prayerReminders_mi_komocho_av_arachomon)
					);
				
				reminderPositions.add(pagesList.indexOf(R.raw.p96));
				reminderStrings.add(context.getString(R.string.prayerReminders_hamelech_hakadosh));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p97));
				reminderStrings.add(context.getString(R.string.prayerReminders_hamelech_hamishpat));

				reminderPositions.add(pagesList.indexOf(R.raw.p100));
				reminderStrings.add(context.getString(R.string.prayerReminders_uchtovLechaim));
				
				reminderPositions.add(pagesList.indexOf(R.raw.p101));
				reminderStrings.add(
						context.getString(R.string.prayerReminders_ubeseferChaim)
						+ "\n"
						+ context.getString(R.string.prayerReminders_oseHashalom)
					);
				
			}

			if (jewishCalendar.isTaanis()) {
				reminderPositions.add(pagesList.indexOf(R.raw.p98));
				reminderStrings.add(
						yomTovIndex == JewishCalendar.TISHA_BEAV ? 
								context.getString(R.string.prayerReminders_nachem)
								 + "\n"
								+ context.getString(R.string.prayerReminders_anenu)
								: context.getString(R.string.prayerReminders_anenu)
								);
			}

			if (SiddurUtils.isYaaleVeyavoPeriod(context, jewishCalendar, Prayer.MINCHA)) {
				reminderPositions.add(pagesList.indexOf(R.raw.p99));
				reminderStrings.add(context.getString(R.string.prayerReminders_yaale_veyavo));
			}
			if (SiddurUtils.isAlHanissimPeriod(context, jewishCalendar, Prayer.MINCHA)) {
				// Al Hanissim uses p99 like Yaale Veyavo, so both reminders would point at the
				// same page.
				reminderPositions.add(pagesList.indexOf(R.raw.p99));
				reminderStrings.add(context.getString(R.string.prayerReminders_al_hanissim));
			}
			return new PagesHolder(listToArray(pagesList), context, holderTag, reminderPositions,
					reminderStrings);
		}

		/**
		 * Looks up the raw resource named "nasi" plus the Jewish day, e.g. "nasi5" on the 5th. It
		 * returns an empty array outside the period, or when the lookup gives -1.
		 */
		private static int[] getNissanNasi(Context context) {
			Calendar calendar = Calendar.getInstance();
			JewishCalendar jewishCalendar = new LocaledJewishCalendar(context, calendar);
			if (JewishDateUtils.isNissanNasiPeriod(jewishCalendar)) {
				int jewishDayOfMonth = jewishCalendar.getJewishDayOfMonth();
				int resId = ResourcesUtils.getIdentifierByReflection("nasi" + jewishDayOfMonth, R.raw.class);
				if (resId != -1)
					return new int[] { resId };
			}
			
			return ArrayUtils.EMPTY_INT_ARRAY;
		}

		/**
		 * Tables of raw page ids in reading order. Fixed prayers are wrapped as they are, and the
		 * builders append the others to their lists.
		 */
		private static final int[] ERUVIN = {
			R.raw.eyruvin
		};
		
		private static final int[] ALL_BROCHOS = {
			R.raw.all_brochos
		};

		/**
		 * The last two pages, p92 and p93, also end BIRKAT_HAMAZON.
		 */
		private static final int[] HAVDALAHA = {
			R.raw.havdalah
			, R.raw.p92
			, R.raw.p93
			};
		
		private static final int[] BIUR_CHOMETZ = {
			R.raw.biur_chometz
		};
		
		private static final int[] EYRUSIN_AND_KIDUSHIN = {
			R.raw.eyrusin_and_kidushin
		};
		
		private static final int[] HADLAKAT_NEROS_CHANUKAHA = {
			R.raw.neros_chanukoh
		};
		
		/**
		 * Hallel is used by the Chanukah, Rosh Chodesh and both chol hamoed suffixes.
		 */
		private static final int[] HALEL = {
			R.raw.h1
			, R.raw.h2
			, R.raw.h3
			, R.raw.h4
			, R.raw.h5
		};
		
		private static final int[] MUSAF_SHLOSHA_REGOLIM = {
			R.raw.msr1
			, R.raw.msr2
			, R.raw.msr3
			, R.raw.msr4
			, R.raw.msr5
			, R.raw.msr6
			, R.raw.msr7
			, R.raw.msr8
			, R.raw.msr9
			, R.raw.msr10
			, R.raw.msr11
		};
		
		private static final int[] SHACHRIS_ASHREI_UVA_LETZION = {
			R.raw.p69
			, R.raw.p70
			, R.raw.p71
			, R.raw.p72
			, R.raw.p73
		};
		
		private static final int[] SHACHRIS_KAVE_ALEYNU = {
			R.raw.p80
			, R.raw.p81
			, R.raw.p82
		};
		
		/**
		 * This table is appended by most Shacharis suffixes and is also shown alone; the chol
		 * hamoed suffixes add only its last page.
		 */
		private static final int[] RABENU_TAM = {
			R.raw.p44
			, R.raw.p45
			, R.raw.p46
			, R.raw.rabenu_tam_vayedaber
		};
		
		private static final int[] MUSAF_ROSH_CHODESH = {
			R.raw.rc1 
			, R.raw.rc2
			, R.raw.rc3
			, R.raw.rc4
			, R.raw.rc5
		};
		
		private static final int[] HADLAKAT_NEROS = {
			R.raw.hadlakat_nerot
		};
		
		private static final int[] MINCHA_EREV_SHABES = {
			R.raw.p122
			, R.raw.p123
			, R.raw.p124
		};
		
		private static final int[] KRIAT_SHEMA_AL_HAMITA = {
			R.raw.p117
			, R.raw.p118
			, R.raw.p119
			, R.raw.p120
			, R.raw.p121
		};
		
		/**
		 * Order matters here: getBirkatHamazonPrayerHolder stores positions found in this table
		 * (p88 at 2, p89 at 3, p91 at 5). Inserting a page before them would shift where those
		 * reminders point.
		 */
		private static final int[] BIRKAT_HAMAZON = {
			R.raw.p86
			, R.raw.p87
			, R.raw.p88
			, R.raw.p89
			, R.raw.p90
			, R.raw.p91
			, R.raw.p92
			, R.raw.p93
		};
		
		/**
		 * Used as a block inside Shacharis and shown alone; Mincha adds am1 and am2 directly.
		 */
		private static final int[] AVINU_MALKENU = {
			R.raw.am1
			, R.raw.am2
		};
		
		/**
		 * The last page, p82, is also the last page of SHACHRIS_KAVE_ALEYNU.
		 */
		private static final int[] KIDUSH_LEVANAHA = {
			R.raw.p132
			, R.raw.p133
			, R.raw.p134
			, R.raw.p82
		};
		
		private static final int[] VEITEN_LECHA = {
			R.raw.p129
			, R.raw.p130
			, R.raw.p131
		};
		
		private static final int[] TEFILLAT_HADERECH = {
			R.raw.tefilat_haderech
		};
		
		/**
		 * getArvitPrayerHolder edits this per day: p115 is dropped except on Saturday, and p116 is
		 * the anchor for the Omer and Megillah changes.
		 */
		private static final int[] ARVIT = {
			R.raw.p104
			, R.raw.p106
			, R.raw.p107
			, R.raw.p108
			, R.raw.p109
			, R.raw.p110
			, R.raw.p111
			, R.raw.p112
			, R.raw.p113
			, R.raw.p114
			, R.raw.p115
			, R.raw.p116
		};

		private static final int[] BRIS = {
			R.raw.bris1
			, R.raw.bris2
		};

		private static final int[] CHILDREN_BRACHOT = {
			R.raw.brochos_katan
		};
		
		private static final int[] HATARAT_NEDARIM = {
			R.raw.hatarat_nedarim
		};

		private static final int[] KAPAROT = {
			R.raw.kaporos
		};
		
		private static final int[] PIDYON_HABEN = {
			R.raw.pidyon
		};
		
		private static final int[] KADDISH_SHALEM = {
			R.raw.kadish_shalem
		};
		
		private static final int[] KADDISH_DERABANAN = {
			R.raw.kadish_derabanan
		};
		
		private static final int[] KADDISH_YATOM = {
			R.raw.kadish_yatom
		};
		
		private static final int[] MISHNAYOS_YATOM = {
			R.raw.mishnaios_avel1,
			R.raw.mishnaios_avel2,
			R.raw.mishnaios_avel3,
			R.raw.mishnaios_avel4,
			R.raw.mishnaios_avel5,
			R.raw.mishnaios_avel6,
		};

	}

	/**
	 * Each id is boxed and appended in array order after the list's current items.
	 */
	private static void addArrayToList(final int[] array, final List<Integer> list) {
		for(int arrPrayer : array) {
			list.add(arrPrayer);
		}
	}
	
	/**
	 * Unboxes into a new array of the same length; a null element would throw a
	 * NullPointerException during unboxing.
	 */
	private static int[] listToArray(List<Integer> list) {
		final int[] result = new int[list.size()];
		for(int i = 0 ; i < result.length ; i++) {
			result[i] = list.get(i);
		}
		
		return result;
	}

	public static boolean isArvitTimeBeforeMidnight(Context context) {
		final Prayer prayer = SiddurUtils.getCurrentTimePrayer(context);
		// True only when getCurrentTimePrayer gives ARVIT and the hour is 16 to 23. After midnight
		// and before dawn the prayer is still ARVIT, but the hour is below 16, so the result is
		// false. Example: 21:00 gives true, while 02:00 gives false.
		return (prayer == Prayer.ARVIT && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 16);
	}

	/**
	 * Yaale veyavo as a prayer period
	 */
	public static boolean isYaaleVeyavoPeriod(Context context, JewishCalendar jewishCalendar, Prayer prayer) {
		final int yomTovIndex = jewishCalendar.getYomTovIndex();
		boolean arvitTimeBeforeMidnight = isArvitTimeBeforeMidnight(context);

		// There are three ways to get true. The first is the evening of erev Rosh Chodesh, for
		// Arvit and Birkat Hamazon only. The second is Rosh Chodesh outside that evening window,
		// or day 30 at any hour. The third is any day whose yom tov index is Succos, Pesach or
		// their chol hamoed, including Hoshana Rabba, whatever the time. Example: Shacharis at
		// 20:00 on day 30 gives true.
		return ((arvitTimeBeforeMidnight && isEveAffectedPrayer(prayer) && jewishCalendar.isErevRoshChodesh())
				|| (jewishCalendar.isRoshChodesh() && (!arvitTimeBeforeMidnight || jewishCalendar.getJewishDayOfMonth() == 30))
				|| (yomTovIndex == JewishCalendar.SUCCOS
				|| yomTovIndex == JewishCalendar.CHOL_HAMOED_SUCCOS
				|| yomTovIndex == JewishCalendar.HOSHANA_RABBA
				|| yomTovIndex == JewishCalendar.PESACH
				|| yomTovIndex == JewishCalendar.CHOL_HAMOED_PESACH)
				);
	}

	/**
	 * Al Hanissim as a prayer period
	 */
	public static boolean isAlHanissimPeriod(Context context, JewishCalendar jewishCalendar, Prayer prayer) {
		boolean eveAffectedPrayer = isEveAffectedPrayer(prayer);
		boolean arvitTimeBeforeMidnight = isArvitTimeBeforeMidnight(context);
		// For Arvit and Birkat Hamazon in the evening before midnight, today is ignored and
		// tomorrow decides. At 20:00 on 24 Kislev, Arvit gets true because the 25th is Chanukah,
		// while on the evening of Chanukah's last day it gets false.
		boolean result = !(eveAffectedPrayer && arvitTimeBeforeMidnight)
				&& (jewishCalendar.isChanukah() || jewishCalendar.getYomTovIndex() == JewishCalendar.PURIM);
		
		// an evening prayer belongs to the next day, so check whether Purim or Chanuka starts tomorrow
		if (!result && eveAffectedPrayer && arvitTimeBeforeMidnight) {
			// Moving forward and then back restores the caller's calendar, which the builders keep
			// using after this call.
			jewishCalendar.forward();
			result = jewishCalendar.isChanukah() || jewishCalendar.getYomTovIndex() == JewishCalendar.PURIM;
			jewishCalendar.back();
		}

		return result;
	}

	private static boolean isEveAffectedPrayer(Prayer prayer) {
		// Only these two prayers follow the next day's date in the evening.
		return (prayer == Prayer.ARVIT || prayer == Prayer.BIRKAT_HAMAZON);
	}


	public static Prayer getCurrentTimePrayer(final Context context) {

		long alosTimestampMillis = 0;
		long chatzotTimestampMillis = 0;
		long shkiaTimestampMillis = 0;

		Prayer result = null;
		// Without location permission or a last known location, the three times stay 0 and the
		// clock-hour fallback below is used.
		if (PermissionUtils.checkPermissions(context, MainActivity.LOCATION_PERMISSION, true)) {
			Location location = LocationUtils.getLastKnownLocation(context);
			if (location != null) {
				TimeZone timeZone = TimeZone.getDefault();
				// Sun times use the device's default time zone; the location name is left empty.
				ZmanimCalendar zmanimCalendar = new ZmanimCalendar(new GeoLocation("", location.getLatitude(), location.getLongitude(), timeZone));
				Date alos = zmanimCalendar.getAlosHashachar();
				Date chatzot = zmanimCalendar.getChatzos();
				Date shkia = zmanimCalendar.getSunset();
				// The three values are stored together or not at all, so the check below sees
				// either all of them set or all zero.
				if (alos != null && chatzot != null && shkia != null) {
					alosTimestampMillis = alos.getTime();
					chatzotTimestampMillis = chatzot.getTime();
					shkiaTimestampMillis = shkia.getTime();
				}
			}
		}
		if (chatzotTimestampMillis != 0 || alosTimestampMillis != 0 || shkiaTimestampMillis != 0) {
			Time alosTime = new Time();
			alosTime.set(alosTimestampMillis);

			Time chatzotTime = new Time();
			chatzotTime.set(chatzotTimestampMillis);

			Time shkiaTime = new Time();
			shkiaTime.set(shkiaTimestampMillis);

			Time currentTime = new Time();
			currentTime.set(System.currentTimeMillis());

			// after and before are strict, so a moment exactly on a boundary falls to ARVIT, as
			// does any time before dawn, including after midnight.
			if (currentTime.after(alosTime) && currentTime.before(chatzotTime)) {
				result = Prayer.SHACHRIS;
			} else if (currentTime.after(chatzotTime) && currentTime.before(shkiaTime)) {
				result = Prayer.MINCHA;
			} else {
				result = Prayer.ARVIT;
			}
		} else {
			/*
			 * default behavior if the times could not be calculated
			 */
			int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

			// Without sun times, 05:00 to 11:59 is Shacharis and 12:00 to 17:59 is Mincha;
			// anything else, e.g. 04:30, is Arvit.
			if (currentHour >= 5 && currentHour < 12) {
				result = Prayer.SHACHRIS;
			} else if (currentHour >= 12 && currentHour < 18) {
				result = Prayer.MINCHA;
			} else {
				result = Prayer.ARVIT;
			}
		}

		return result;
	}

	/**
	 * This class cannot be instantiated
	 */
	private SiddurUtils() {
	}

	/**
	 * Thrown when trying to show an unknown prayer.
	 */
	private static final class UnknownPrayer extends Exception {

		private static final long serialVersionUID = -4999907797517435390L;

		public UnknownPrayer(String message) {
			super(message);
		}
	}

	// The prayers to be displayed when checking the Kaddishim Menu checkbox
	private static final Prayer[] KADDISHIM_MENU_PRAYERS = {
		Prayer.KADDISH_SHALEM
		, Prayer.KADDISH_YATOM
		, Prayer.KADDISH_DERABANAN
		, Prayer.MISHNAYOS_YATOM
	};
	
}
