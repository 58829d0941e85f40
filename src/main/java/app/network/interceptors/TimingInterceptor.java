package app.network.interceptors;

import ch.f0_2;
import ch.h0_2;
import ch.z_2;

import com.mirotra.customer.core.common.helpers.Logger;

import java.io.IOException;

/**
 * Timing intercept
 */
public class TimingInterceptor implements z_2 {
    @Override
    public h0_2 a(z_2.a_2 chain) throws IOException {
        f0_2 request = chain.request();

        // nanoTime is unaffected by wall-clock changes. Dividing by 1e6 gives milliseconds, e.g.
        // 2,500,000 ns logs as 2.5ms.
        long t1 = System.nanoTime();
        Logger.debug(String.format("Sending request %s", request.j()));

        h0_2 response = chain.e(request);

        long t2 = System.nanoTime();
        Logger.debug(String.format("Received response for %s in %.1fms%n", response.z().j(), (t2 - t1) / 1e6d));

        return response;
    }
}
