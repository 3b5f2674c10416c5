/*
 * Captures what Logging.info writes to System.out and checks that its header holds the hour and
 * minute as " HH:MM:".
 */
package game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

class LoggingTest {

	@Test
	void theHeaderCarriesTheHourAndMinute() {
		PrintStream out=System.out;
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		Calendar before=Calendar.getInstance();
		System.setOut(new PrintStream(buffer,true));
		try {
			Logging.info("now");
		} finally {
			// Standard output is restored in finally, so a failing call cannot leave later tests
			// writing into the buffer.
			System.setOut(out);
		}
		Calendar after=Calendar.getInstance();

		String line=buffer.toString();
		// Both the time before and the time after the call are accepted, because the minute may
		// change while the log line is written.
		assertTrue(line.contains(String.format(" %1$tH:%1$tM:",before))||line.contains(String.format(" %1$tH:%1$tM:",after)),line);
	}

}
