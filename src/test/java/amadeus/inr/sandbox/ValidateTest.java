/*
 * Exercises the Validate helpers with JUnit: the whole-object check that walks annotated fields
 * into nested objects, and the single-value checks for codes, patterns, coordinates and dates.
 * search() builds a fresh valid fixture, and tests then change one field at a time so each failure
 * points to a single field. failure() runs a check and returns the ValidationException it throws,
 * so tests can read the field name, given value and expected text.
 */
package amadeus.inr.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import amadeus.inr.sandbox.tags.GDSDate;
import amadeus.inr.sandbox.tags.IATALocationCode;
import amadeus.inr.sandbox.tags.Latitude;
import amadeus.inr.sandbox.tags.Longitude;
import amadeus.inr.sandbox.tags.Optional;

import java.util.Date;

import org.joda.time.LocalDateTime;
import org.junit.Test;

public class ValidateTest {

	/**
	 * lat and lon are typed Object so the fixture can mix a text latitude with a numeric
	 * longitude.
	 */
	static class Place {
		@Latitude
		Object lat;
		@Longitude
		Object lon;
	}

	static class Search {
		@IATALocationCode
		String origin;
		@Optional
		@IATALocationCode
		String destination;
		@GDSDate
		Object departure;
		Place near;
		@Optional
		Place via;
	}

	private static Search search() {
		final Search search = new Search();
		// Lower-case input passes because three-letter codes are upper-cased before checking.
		search.origin = "nce";
		// Text form of a date 30 days ahead, well inside the window that later tests show covers
		// 100 days but not 370.
		search.departure = new LocalDateTime().plusDays(30).toString();
		search.near = new Place();
		search.near.lat = "43.66";
		search.near.lon = 7.21;
		return search;
	}

	/**
	 * Runs the check and returns the ValidationException it must throw.
	 */
	private static ValidationException failure(final Runnable check) {
		try {
			check.run();
		} catch (final ValidationException e) {
			return e;
		}
		// fail throws AssertionError, so the return below is reached only to satisfy the compiler.
		fail("no ValidationException");
		return null;
	}

	@Test
	public void inputChecksFieldsAndNestedObjects() {
		final Search search = search();
		assertSame(search, Validate.input(search));

		search.near.lat = "91";
		final ValidationException e = failure(() -> Validate.input(search));
		assertEquals("lat", e.getFieldName());
		// The reported value is "91.0", not "91", so the text is parsed to a double before the
		// range check.
		assertEquals("91.0", e.getGiven());

		// Restore a valid latitude so that only origin can cause the next failure.
		search.near.lat = "0";
		search.origin = "NICE";
		assertEquals("origin", failure(() -> Validate.input(search)).getFieldName());

		search.origin = "NCE";
		search.near = null;
		assertEquals("near", failure(() -> Validate.input(search)).getFieldName());
	}

	@Test
	public void threeLetterCodesAreUpperCased() {
		assertEquals("LHR", Validate.iataLocation("origin", "lhr", false));
		assertEquals("EUR", Validate.currency("price", "eur", false));
		assertEquals("A 3 letter IATA location code", failure(() -> Validate.iataLocation("origin", "LH", false)).getExpected());
		assertEquals("A 3 letter currency code", failure(() -> Validate.currency("price", "EU", false)).getExpected());
	}

	@Test
	public void languageTakesTwoLetters() {
		assertEquals("en", Validate.language("lang", "en", false));
		assertEquals("An ISO 639-1 language code", failure(() -> Validate.language("lang", "ENG", false)).getExpected());
	}

	@Test
	public void patternMustMatchTheWholeTrimmedUpperCasedValue() {
		// The match runs on the trimmed, upper-cased form, yet the untouched input is returned.
		assertEquals(" af1234 ", Validate.pattern("flight", " af1234 ", "[A-Z]{2}[0-9]{1,4}", "A flight number", false));
		final ValidationException e = failure(() -> Validate.pattern("flight", "AF12345", "[A-Z]{2}[0-9]{1,4}", "A flight number", false));
		assertEquals("A flight number", e.getExpected());
		// An Integer is refused even though its digits fit the pattern.
		failure(() -> Validate.pattern("flight", 1234, "[0-9]{4}", "A flight number", false));
	}

	@Test
	public void coordinatesAreInclusiveBounds() {
		// Both ends are inclusive: -90 and 180 pass, while 90.01 and -180.01 fail.
		assertEquals(Double.valueOf(-90.0), Validate.latitude("lat", "-90", false));
		assertEquals(Double.valueOf(180.0), Validate.longitude("lon", 180.0, false));
		failure(() -> Validate.latitude("lat", 90.01, false));
		failure(() -> Validate.longitude("lon", "-180.01", false));
	}

	@Test
	public void gdsDateAcceptsTextDateAndLocalDateTimeInsideTheWindow() {
		final LocalDateTime later = new LocalDateTime().plusDays(100);
		assertEquals(later, Validate.gdsDate("departure", later.toString(), false));
		assertEquals(later, Validate.gdsDate("departure", later.toDate(), false));
		assertEquals(later, Validate.gdsDate("departure", later, false));
		// Yesterday still passes while five days ago fails, so the window starts somewhere between
		// one and five days back.
		Validate.gdsDate("departure", new LocalDateTime().minusDays(1), false);
	}

	@Test
	public void gdsDateRefusesDatesOutsideTheWindow() {
		final Date longAgo = new LocalDateTime().minusDays(5).toDate();
		final ValidationException e = failure(() -> Validate.gdsDate("departure", longAgo, false));
		assertEquals(String.valueOf(longAgo), e.getGiven());
		failure(() -> Validate.gdsDate("departure", new LocalDateTime().plusDays(370), false));
	}

	@Test
	public void optionalLetsNullAndBlankPassButRequiredDoesNot() {
		assertNull(Validate.iataLocation("destination", null, true));
		// A blank optional code comes back unchanged, while blank optional coordinates and dates
		// come back as null.
		assertEquals(" ", Validate.iataLocation("destination", " ", true));
		assertNull(Validate.latitude("lat", "", true));
		assertNull(Validate.gdsDate("departure", " ", true));

		// A null value is reported as the text "null".
		assertEquals("null", failure(() -> Validate.iataLocation("origin", null, false)).getGiven());
		failure(() -> Validate.currency("price", " ", false));
		failure(() -> Validate.longitude("lon", "", false));
		failure(() -> Validate.gdsDate("departure", null, false));
	}

	@Test
	public void exceptionNamesFieldValueAndExpectation() {
		final ValidationException e = failure(() -> Validate.iataLocation("origin", "PARIS", false));
		assertEquals("Validation Exception: The value PARIS is not valid at origin. A 3 letter IATA location code was expected",
				e.toString());
	}
}
