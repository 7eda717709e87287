/*
 * Downloads the bank configuration before activation, as the first task of the activation batch.
 * It builds a one-off configuration id from random digits and the first 8 key characters, fetches
 * that URL, parses the body as Java properties and hands them to the application. Every failure
 * leaves run() as a TaskException whose message has passed through ErrorMessageInterceptor.
 */
package hr.telleza.android.login;

import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.HttpTransport;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.remoting.open.commands.ErrorMessageInterceptor;
import hr.telleza.android.tasks.TaskException;
import hr.telleza.android.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;

final class ConfigDownloadTask implements Runnable {
	private ActivateActivity activity;
	
	ConfigDownloadTask(ActivateActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		try {
			String activationKey = activity.getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.ACTIVATION_KEY");
			// 32 random digits prefixed to the first half of the activation key
			Random random = new Random(System.currentTimeMillis());
			int i = 32;
			StringBuilder sb = new StringBuilder(36 + 1);
			while (i-- > 0) {
				sb.append(random.nextInt(10));
			}
			// Gives 32 digits plus 8 key characters, 40 characters in all.
			String configId = sb.toString() + activationKey.substring(0, 8);
			// The jimba.config.url system property can replace the default URL, and the
			// <CONFIG_ID> placeholder is filled in either way.
			String configUrl = System.getProperty("jimba.config.url", "https://mbanking.bank.example/M_SOA_Proxy/d/<CONFIG_ID>/Bank.cfg").replace("<CONFIG_ID>", configId);
			
			HttpTransport httpTransport = new HttpTransport(configUrl, false, false, activity.app.getUserAgent());
			byte[] bytes = httpTransport.request(null);
			// A null body means the request failed. HTTP 500 is shown as the first-part-of-code
			// error, and any other status uses the transport's response message.
			if (bytes == null) {
				String message;
				if (httpTransport.getStatusCode() == 500) {
					message = activity.getString(R.string.I_ACT_CODE_FIRST_PART_ERROR);
				} else {
					message = httpTransport.getResponseMessage();
				}
				throw new TaskException(httpTransport.getStatusCode(), message);
	        } else {
        		Properties configuration = new Properties();
            	InputStream inputStream = null;
            	try {
					inputStream = new ByteArrayInputStream(bytes);
	    			// A parse failure becomes a TaskException with code -1. The outer catch below
	    			// still handles it.
	    			configuration.load(inputStream);
            	} catch (Exception ex) {
					throw new TaskException(-1, ex.getMessage());
	            } finally {
	                if (inputStream != null) {
	                    try {
	                    	inputStream.close();
	                    } catch (Exception e) {
	                    }
	                }
	            }
            	// Reached only after a successful parse, so a partial configuration is never
            	// loaded.
            	activity.app.loadConfig(configuration);
	        }
		} catch (Exception e) {
			// Blank messages become null. TaskExceptions, including the ones thrown above, have
			// their code and message passed through the error interceptor first.
			String responseMessage = StringUtil.nullIfBlank(e.getMessage(), true);
			if (e instanceof TaskException) {
				ErrorMessageInterceptor interceptor = new ErrorMessageInterceptor(activity.app);
				OpenResponse response = new OpenResponse(((TaskException) e).getCode(), responseMessage);
				response = interceptor.onResponse(response);
				responseMessage = response.getMessage();
			}
			// Other exceptions are rethrown as a TaskException with code -1.
			throw ConfigDownloadTask.<RuntimeException>sneakyThrow(
					new TaskException(e instanceof TaskException ? ((TaskException) e).getCode() : -1, responseMessage));
		}
	}

	// Lets run() throw the task exception although Runnable cannot declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original checked exception leaves the
		// method unchanged.
		throw (T) thrown;
	}
}
