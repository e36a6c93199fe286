/*
 * Checks a card number's format and its Luhn checksum. It keeps no state, so one instance can be
 * reused.
 */
package com.fenmetra.utility;

public class CreditCardValidator {

	/** Digits only, 13 to 19 of them, passing the Luhn check. */
	public boolean isCreditCardValid(String number) {
		if (number == null || !number.matches("\\d{13,19}"))
			return false;
		int sum = 0;
		boolean doubleIt = false;
		// Walks from the rightmost digit and doubles every second one. Subtracting 9 from a
		// doubled digit above 9 equals adding its two digits: 8 becomes 16, then 7.
		for (int i = number.length() - 1; i >= 0; i--) {
			int d = number.charAt(i) - '0';
			if (doubleIt) {
				d *= 2;
				if (d > 9)
					d -= 9;
			}
			sum += d;
			doubleIt = !doubleIt;
		}
		return sum % 10 == 0;
	}
}
