/*
 * Checks how DatabaseHandler treats listings whose subcategory is null or empty when it counts
 * categories and subcategories and when it queries by subcategory.
 */
package com.rennetix.hitchin.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Each listing gets a name built from its id; only category and subcategory differ between the
	 * listings added.
	 */
	private void addListing(int id, String category, String subCategory) {
		Directory directory = new Directory();
		directory.id = id;
		directory.name = "Listing " + id;
		directory.category = category;
		directory.subCategory = subCategory;
		db.addDirectory(directory);
	}

	@Test
	public void listingsWithoutASubcategoryAreNotCountedAndAreFoundUnderTheEmptyOne() {
		addListing(1, "Shops", "Books");
		addListing(2, "Shops", "Books");
		addListing(3, "Shops", null);
		addListing(4, "Shops", "");
		addListing(5, "Cafes", null);

		ArrayList<DirectoryIsolate> categories = db.getCategoriesOfDirectory();
		// Categories come back in name order. Cafes, with only a null subcategory, counts 0. Shops
		// counts 1, because its two Books listings share one subcategory and the null and empty
		// ones are not counted.
		assertEquals("Cafes", categories.get(0).category);
		assertEquals(0, categories.get(0).countSubcategory);
		assertEquals("Shops", categories.get(1).category);
		assertEquals(1, categories.get(1).countSubcategory);

		ArrayList<DirectoryIsolate> subcategories = db.getSubcategoriesByCategory("Shops");
		assertEquals(1, subcategories.size());
		assertEquals("Books", subcategories.get(0).category);
		assertEquals(2, subcategories.get(0).countSubcategory);

		// Null subcategories are found with the empty string, so listings 3, 4 and 5 match, and
		// ordering by id puts 5 last.
		ArrayList<Directory> none = db.getDirectories("subcategory=?", new String[] { "" }, null, null, "id", null);
		assertEquals(3, none.size());
		assertEquals(Integer.valueOf(5), none.get(2).id);
	}
}
