package org.misatro.ldap.objects;

/**
 * Holds either text or raw bytes, as isString reports. A bare setValue(null) does not compile,
 * because the byte[] and String overloads both match.
 */
public interface IByteString {

	/**
	 * Returns the value of the ByteString as a byte[]
	 * 
	 * @return byte[]
	 */
	byte[] value();

	String stringValue();

	/**
	 * Sets the value of the byte string as a byte array
	 * 
	 * @param value
	 *            byte array value to set
	 */
	void setValue(byte[] value);

	/**
	 * Sets the value from a string
	 * 
	 * @param value
	 *            string value to set
	 */
	void setValue(String value);

	/**
	 * Returns the value of the ByteString as a String
	 * 
	 * @return String
	 */
	String toString();

	/**
	 * Is Byte String a string or a actual byte[]?
	 * 
	 * @return true if is a String or false if is a byte[]
	 */
	boolean isString();

}
