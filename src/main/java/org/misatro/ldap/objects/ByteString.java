/*
 * Holds a directory value as either text or raw bytes, converting between the two with UTF-8 on
 * demand.
 */
package org.misatro.ldap.objects;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ByteString implements IByteString {

	private byte[] bytes;
	/**
	 * Each setter sets one field and clears the other, so isString tells which form is held.
	 */
	private String text;

	public ByteString(String value) {
		setValue(value);
	}

	public ByteString(byte[] value) {
		setValue(value);
	}

	public byte[] value() {
		return isString() ? text.getBytes(StandardCharsets.UTF_8) : bytes;
	}

	public String stringValue() {
		return isString() ? text : new String(bytes, StandardCharsets.UTF_8);
	}

	public void setValue(byte[] value) {
		bytes = value;
		text = null;
	}

	public void setValue(String value) {
		text = value;
		bytes = null;
	}

	public boolean isString() {
		return text != null;
	}

	@Override
	public String toString() {
		return stringValue();
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash both use the UTF-8 bytes, so text "A" equals the byte array {65} and
		// works as the same map key either way.
		return o instanceof IByteString && Arrays.equals(value(), ((IByteString) o).value());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value());
	}
}
