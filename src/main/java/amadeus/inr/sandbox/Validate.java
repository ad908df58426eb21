/*
 * Validates objects field by field through reflection: input reads each declared field, runs the
 * check matching each annotation on it (location code, date, latitude, longitude), then recurses
 * into fields whose type is neither primitive nor in a java-prefixed package, down to a bounded
 * depth. The public checkers can also be called directly. Each one converts the raw value, decides
 * validity from the value and the optional flag, and passes through returnOrThrow, which either
 * returns the value or throws a ValidationException naming the field. Date checks read the current
 * clock on every call; no other state is shared.
 */
package amadeus.inr.sandbox;

import amadeus.inr.sandbox.tags.GDSDate;
import amadeus.inr.sandbox.tags.IATALocationCode;
import amadeus.inr.sandbox.tags.Latitude;
import amadeus.inr.sandbox.tags.Longitude;
import amadeus.inr.sandbox.tags.Optional;

import java.lang.reflect.Field;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;
import org.joda.time.format.ISODateTimeFormat;

public class Validate {

	/**
	 * Regexes are applied to the trimmed, upper-cased input with matches(), so the whole string
	 * must fit: "lhr" passes, while "LHRX" fails.
	 */
	interface Pattern {
		String THREE_LETTER_CODE = "[A-Z]{3}";
		String LANGUAGE_CODE = "[A-Z]{2}";	
	}

	/**
	 * A GDS date must fall strictly after now minus the past limit and strictly before now plus
	 * the future limit, both counted in days.
	 */
	private final static int GDS_FUTURE_TIME_LIMIT = 362;
	private static final int GDS_PAST_TIME_LIMIT = 3;

	/**
	 * Depth starts at 0 for the root and recursion continues while depth is at most 3, so the root
	 * and four nested levels have their fields checked. Objects nested deeper are neither
	 * null-checked nor visited.
	 */
	private static final int MAX_VALIDATION_DEPTH = 3;

	public static <T> T input(final T object) {
		return Validate.input(object, 0);
	}

	public static <T> T input(final T object, final int depth) {
		// getDeclaredFields skips inherited fields, so a superclass's annotated fields are not
		// checked.
		for (final Field field : object.getClass().getDeclaredFields()) {
			// Without this, reading a private field would throw IllegalAccessException.
			field.setAccessible(true);

			final boolean optional = field.isAnnotationPresent(Optional.class);
			final String name = field.getName();

			try {

				final Object fieldValue = field.get(object);

				checkField(field, name, fieldValue, optional);

				// A type counts as a leaf when its canonical name starts with "java", for example
				// String, Date or collections. Leaf fields are checked by annotation only and are
				// never recursed into.
				final boolean isJavaObject = field.getType().isPrimitive()
						|| field.getType().getCanonicalName().startsWith("java");

				// An optional nested object that is null is skipped; a required one goes on to the
				// null check below.
				if (!isJavaObject && !(optional && fieldValue == null)) {

					if (depth <= MAX_VALIDATION_DEPTH) {
						// A required nested object that is missing fails like any other required field.
						Validate.returnOrThrow(fieldValue != null, name, fieldValue, "A value");
						Validate.input(fieldValue, depth + 1);
					}

				}

			} catch (IllegalArgumentException | IllegalAccessException e) {
				// Reflection failures are rethrown unchecked, so callers only ever catch runtime
				// exceptions.
				throw new RuntimeException(e);
			}

		}

		return object;
	}

	/**
	 * Each annotation triggers its own check independently, and the converted results are
	 * discarded: only a thrown ValidationException matters here.
	 */
	private static void checkField(final Field field, final String name, final Object fieldValue,
			final boolean optional) {

		if (field.isAnnotationPresent(IATALocationCode.class)) {
			Validate.iataLocation(name, fieldValue, optional);
		}

		if (field.isAnnotationPresent(GDSDate.class)) {
			Validate.gdsDate(name, fieldValue, optional);
		}

		if (field.isAnnotationPresent(Latitude.class)) {
			Validate.latitude(name, fieldValue, optional);
		}

		if (field.isAnnotationPresent(Longitude.class)) {
			Validate.longitude(name, fieldValue, optional);
		}

	}

	/**
	 * "45.5" passes and returns 45.5, "91" fails, and null or a blank string passes only when
	 * optional. A non-numeric string makes Double.valueOf throw NumberFormatException rather than
	 * ValidationException.
	 */
	public static Double latitude(final String fieldName, final Object value, final boolean optional) {

		final Double latitude = Validate.convertToDouble(value);
		final boolean isLatitudeValid = optional && latitude == null
				|| latitude != null && latitude >= -90.00 && latitude <= 90.00;

		return (Double) Validate.returnOrThrow(isLatitudeValid, fieldName, latitude,
				"A latitude between -90.00 and +90.00 decimal degrees");
	}

	public static Double longitude(final String fieldName, final Object value, final boolean optional) {

		final Double longitude = Validate.convertToDouble(value);
		final boolean isLongitudeValid = optional && longitude == null
				|| longitude != null && longitude >= -180.00 && longitude <= 180.00;

		return (Double) Validate.returnOrThrow(isLongitudeValid, fieldName, longitude,
				"A longitude between -180.00 and +180.00 decimal degrees");
	}

	/**
	 * Only String and Double are converted; any other type, Integer included, becomes null and so
	 * passes only when optional.
	 */
	private static Double convertToDouble(final Object value) {
		Double doubleValue = null;

		if (value instanceof String) {
			final String stringValue = (String) value;
			doubleValue = StringUtils.isBlank(stringValue) ? null : Double.valueOf(stringValue);
		} else if (value instanceof Double) {
			doubleValue = (Double) value;
		}
		return doubleValue;
	}

	public static LocalDateTime gdsDate(final String fieldName, final Object value, final boolean optional) {

		final LocalDateTime date = Validate.convertToDateTime(value);

		final boolean isDateValid = Validate.validateGDSDate(date, optional);

		// The raw value, not the parsed date, goes into the exception text; on success it is
		// converted a second time to produce the result.
		return Validate.convertToDateTime(Validate.returnOrThrow(isDateValid, fieldName, value,
				"An ISO Date that is between " + GDS_PAST_TIME_LIMIT
						+ " days before the current server time and " + GDS_FUTURE_TIME_LIMIT + " days after it"));

	}

	private static LocalDateTime convertToDateTime(final Object value) {
		LocalDateTime date = null;

		if (value instanceof String) {
			final String stringValue = (String) value;
			date = Validate.convertStringToDate(stringValue);
		} else if (value instanceof Date) {
			final Date dateValue = (Date) value;
			date = new LocalDateTime(dateValue);
		} else if (value instanceof LocalDateTime) {
			date = (LocalDateTime) value;
		}
		return date;
	}

	private static boolean validateGDSDate(final LocalDateTime date, final boolean optional) {
		final LocalDateTime gdsFutureLimit = new LocalDateTime().plusDays(GDS_FUTURE_TIME_LIMIT);
		final LocalDateTime gdsPastLimit = new LocalDateTime().minusDays(GDS_PAST_TIME_LIMIT);

		// Both bounds are strict, so a date exactly 3 days back or exactly 362 days ahead fails.
		final boolean dateIsValid = date != null && date.isAfter(gdsPastLimit) && date.isBefore(gdsFutureLimit);
		return optional && date == null || dateIsValid;
	}

	private static LocalDateTime convertStringToDate(final String stringValue) {
		LocalDateTime date;
		if (StringUtils.isBlank(stringValue)) {
			date = null;
		} else {
			// Accepts an ISO date with an optional time part. Joda throws IllegalArgumentException
			// for text it cannot parse, and any zone is dropped by toLocalDateTime.
			date = ISODateTimeFormat.dateOptionalTimeParser().parseDateTime(stringValue).toLocalDateTime();
		}
		return date;
	}

	public static String iataLocation(final String fieldName, final Object value, final boolean optional) {
		// The match ignores case, so the result is upper-cased: "lhr" comes back as "LHR".
		// Surrounding spaces are kept.
		return StringUtils.upperCase(threeLetterCode(fieldName, value, "A 3 letter IATA location code", optional));
	}

	public static String currency(final String fieldName, final Object value, final boolean optional) {
		return StringUtils.upperCase(threeLetterCode(fieldName, value, "A 3 letter currency code", optional));
	}

	private static String threeLetterCode(final String fieldName, final Object value, final String expectedMessage,
			final boolean optional) {
		return Validate.pattern(fieldName, value, Pattern.THREE_LETTER_CODE, expectedMessage, optional);
	}

	public static String pattern(final String fieldName, final Object value, final String pattern,
			final String expectedMessage, final boolean optional) {

		boolean isValid = false;

		if (value instanceof String) {
			final String stringValue = (String) value;
			final boolean validPattern = stringValue.trim().toUpperCase().matches(pattern);
			// A blank string passes only when optional; a non-String value passes only when it is
			// null and optional.
			isValid = optional && StringUtils.isBlank(stringValue) || validPattern;
		} else {
			isValid = optional && value == null;
		}

		return (String) Validate.returnOrThrow(isValid, fieldName, value, expectedMessage);
	}

	private static Object returnOrThrow(final boolean isValid, final String fieldName, final Object value,
			final String expectedMessage) {
		if (isValid) {
			return value;
		} else {
			// String.valueOf makes a null value appear as "null" in the message.
			throw new ValidationException(fieldName, String.valueOf(value), expectedMessage);
		}
	}

	public static String language(final String fieldName, final Object value, final boolean optional) {
		// The pattern requires exactly two letters.
		return Validate.pattern(fieldName, value, Pattern.LANGUAGE_CODE, "An ISO 639-1 language code", optional);
	}

}
