package com.rennetix.hitchin.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The SQLite store of the three feeds. Listings, offers and events each have a table whose columns
 * are the model's public fields, lower-cased (queries name their columns so, as a cursor matches
 * names by case); the feed table keeps the last raw text of each feed. Listings keep the feed's
 * id, offers and events get theirs from the database.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "hitchin.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_DIRECTORY = "directory";
	private static final String TABLE_OFFER = "offer";
	private static final String TABLE_EVENT = "event";
	private static final String TABLE_FEED = "feed";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTable(TABLE_DIRECTORY, Directory.class));
		db.execSQL(createTable(TABLE_OFFER, Offer.class));
		db.execSQL(createTable(TABLE_EVENT, Event.class));
		db.execSQL("CREATE TABLE " + TABLE_FEED + " (name TEXT PRIMARY KEY, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : new String[] { TABLE_DIRECTORY, TABLE_OFFER, TABLE_EVENT, TABLE_FEED }) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	// The last raw text of each feed, "" before the first download

	public String getOffersCompare() {
		return getFeed(TABLE_OFFER);
	}

	public String getEventsCompare() {
		return getFeed(TABLE_EVENT);
	}

	public String getDirsCompare() {
		return getFeed(TABLE_DIRECTORY);
	}

	public void updateOffersString(String feed) {
		updateFeed(TABLE_OFFER, feed);
	}

	public void updateEventsString(String feed) {
		updateFeed(TABLE_EVENT, feed);
	}

	public void updateDirsString(String feed) {
		updateFeed(TABLE_DIRECTORY, feed);
	}

	// Imports

	public void truncateOffer() {
		truncate(TABLE_OFFER);
	}

	public void truncateEvent() {
		truncate(TABLE_EVENT);
	}

	public void truncateDirectory() {
		truncate(TABLE_DIRECTORY);
	}

	public void addOffer(Offer offer) {
		insert(TABLE_OFFER, values(offer));
	}

	public void addEvent(Event event) {
		insert(TABLE_EVENT, values(event));
	}

	/**
	 * A listing without a subcategory is stored with "", the value DirectoryItemsActivity asks for.
	 */
	public void addDirectory(Directory directory) {
		ContentValues values = values(directory);
		if (directory.subCategory == null) {
			values.put("subcategory", "");
		}
		insert(TABLE_DIRECTORY, values);
	}

	// Listings

	/**
	 * Each category once, sorted, with countSubcategory its number of distinct subcategories.
	 */
	public ArrayList<DirectoryIsolate> getCategoriesOfDirectory() {
		return query(DirectoryIsolate.class, "SELECT category, COUNT(DISTINCT NULLIF(subcategory, ?)) AS countsubcategory"
				+ " FROM directory GROUP BY category ORDER BY category", "");
	}

	/**
	 * The subcategories of a category, each once, with countSubcategory its number of listings.
	 */
	public ArrayList<DirectoryIsolate> getSubcategoriesByCategory(String category) {
		return query(DirectoryIsolate.class, "SELECT subcategory AS category, COUNT(*) AS countsubcategory FROM directory"
				+ " WHERE category=? AND subcategory<>? GROUP BY subcategory ORDER BY subcategory", category, "");
	}

	public ArrayList<Directory> getDirectories(String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return query(Directory.class, SQLiteQueryBuilder.buildQueryString(false, TABLE_DIRECTORY, null, selection,
				groupBy, having, orderBy, limit), selectionArgs);
	}

	public Directory getDirectory(int id) {
		return first(query(Directory.class, "SELECT * FROM directory WHERE id=?", String.valueOf(id)));
	}

	// Offers

	public ArrayList<Offer> getAllOffers() {
		return query(Offer.class, "SELECT * FROM offer ORDER BY id");
	}

	public Offer getOffer(int id) {
		return first(query(Offer.class, "SELECT * FROM offer WHERE id=?", String.valueOf(id)));
	}

	public ArrayList<Offer> getOffersByBusiness(int id) {
		return query(Offer.class, "SELECT * FROM offer WHERE business=? ORDER BY id", String.valueOf(id));
	}

	/**
	 * The categories of the listings that have offers, each once.
	 */
	public ArrayList<String> getCategoriesOfOffer() {
		return strings("SELECT DISTINCT d.category FROM directory d JOIN offer o ON o.business = d.id"
				+ " ORDER BY d.category");
	}

	/**
	 * The offers of the listings in a category; an empty category gives every offer.
	 */
	public ArrayList<Offer> getOffersByDirectoryName(String category) {
		if (TextUtils.isEmpty(category)) {
			return getAllOffers();
		}
		return query(Offer.class, "SELECT o.* FROM offer o JOIN directory d ON o.business = d.id"
				+ " WHERE d.category=? ORDER BY o.id", category);
	}

	// Events; an empty category means every category

	public ArrayList<String> getCategoriesOfEvent() {
		return strings("SELECT DISTINCT category FROM event ORDER BY category");
	}

	public ArrayList<String> getStartDateOfEvent(String category) {
		if (TextUtils.isEmpty(category)) {
			return strings("SELECT DISTINCT startdate FROM event ORDER BY startdate");
		}
		return strings("SELECT DISTINCT startdate FROM event WHERE category=? ORDER BY startdate", category);
	}

	public ArrayList<Event> getEventsByStartDate(String date, String category) {
		if (TextUtils.isEmpty(category)) {
			return query(Event.class, "SELECT * FROM event WHERE startdate=? ORDER BY id", date);
		}
		return query(Event.class, "SELECT * FROM event WHERE startdate=? AND category=? ORDER BY id", date, category);
	}

	public Event getEvent(int id) {
		return first(query(Event.class, "SELECT * FROM event WHERE id=?", String.valueOf(id)));
	}

	// Helpers

	private static String column(Field field) {
		return field.getName().toLowerCase(Locale.US);
	}

	private static String createTable(String table, Class<?> model) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY");
		for (Field field : model.getFields()) {
			if (!field.getName().equals("id")) {
				sql.append(", ").append(column(field)).append(" TEXT");
			}
		}
		return sql.append(")").toString();
	}

	/** The model's fields that are set, each under its column. */
	private static ContentValues values(Object row) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : row.getClass().getFields()) {
				Object value = field.get(row);
				if (value instanceof Integer) {
					values.put(column(field), (Integer) value);
				} else if (value != null) {
					values.put(column(field), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private String getFeed(String name) {
		ArrayList<String> feeds = strings("SELECT content FROM feed WHERE name=?", name);
		return feeds.isEmpty() ? "" : feeds.get(0);
	}

	private void updateFeed(String name, String content) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("content", content);
		SQLiteDatabase db = getWritableDatabase();
		db.replace(TABLE_FEED, null, values);
		db.close();
	}

	private void truncate(String table) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(table, null, null);
		db.close();
	}

	private void insert(String table, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(table, null, values);
		db.close();
	}

	/** The rows of a query as models, each column read into the field of its name. */
	private <T> ArrayList<T> query(Class<T> model, String sql, String... args) {
		ArrayList<T> rows = new ArrayList<T>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				T row = model.newInstance();
				for (Field field : model.getFields()) {
					int index = cursor.getColumnIndex(column(field));
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(row, field.getType() == String.class ? cursor.getString(index) : cursor.getInt(index));
					}
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
			db.close();
		}
		return rows;
	}

	private ArrayList<String> strings(String sql, String... args) {
		ArrayList<String> strings = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			strings.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return strings;
	}

	private static <T> T first(ArrayList<T> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}
}
