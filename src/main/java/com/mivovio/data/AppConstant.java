package com.mivovio.data;

public class AppConstant {

	/** Preferences that hold the data version, the TRN URLs and the push token. */
	public static final String PREFRENCE_EXTRA_INFO = "extra_info";

	/**
	 * RequestTask picks its parser by this: RegisterRequest gets the register parser, any other
	 * value the disease parser.
	 */
	public enum HttpRequestType {
		RegisterRequest, DiseaseLocationRequest
	}

	/**
	 * Outcome of a request. The server's register codes are the indexes of these values, except
	 * AlreadyRegistered, which the server sends as 409.
	 */
	public enum HTTPResponseCode {
		Success(0), NetworkError(1), ServerError(2), AlreadyRegistered(409);

		private final int value;

		HTTPResponseCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
