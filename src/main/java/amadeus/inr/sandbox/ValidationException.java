/*
 * Unchecked exception holding the failing field name, the given value as text and a description of
 * what was expected. No message goes to the superclass, so these details appear only through the
 * getters and toString.
 */
package amadeus.inr.sandbox;

public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 6626128029588647274L;

	private final String fieldName;
	private final String given;
	private final String expected;

	public ValidationException(final String fieldName, final String given, final String expected) {
		super();
		this.fieldName = fieldName;
		this.given = given;
		this.expected = expected;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public String getGiven() {
		return this.given;
	}

	public String getExpected() {
		return this.expected;
	}

	@Override
	public String toString() {
		return "Validation Exception: The value " + this.given + " is not valid at " + this.fieldName + ". " + this.expected + " was expected";
	}

}
