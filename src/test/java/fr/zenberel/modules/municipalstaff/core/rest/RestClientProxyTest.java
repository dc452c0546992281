/*
 * Robolectric tests of RestClientProxy against the CMS stub. One test checks that getStaff returns
 * the parsed list of the answer; the other checks that an HTTP error from the server reaches the
 * caller as a RestException.
 */
package fr.zenberel.modules.municipalstaff.core.rest;

import static org.junit.Assert.assertEquals;

import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;
import fr.zenberel.modules.testing.CmsStub;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's REST proxy against the CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientProxyTest {

    /**
     * JUnit rule around the stubbed CMS that answers the proxy's requests.
     */
    @Rule
    public final CmsStub cms = new CmsStub();
    private RestClientProxy proxy;

    @Before
    public void getProxy() {
        // The proxy instance comes from the application context.
        proxy = RestClientProxy_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void returnsTheDataOfTheAnswer() throws Exception {
        // Source 103 is served with four staff entries.
        List<StaffDTO> staff = proxy.getStaff(103L);

        assertEquals(4, staff.size());
        // The first entry keeps its place from the answer.
        assertEquals("Claire Martin", staff.get(0).getName());
    }

    @Test(expected = RestException.class)
    public void anHttpErrorBecomesARestException() throws Exception {
        // The stub answers source 999 with an HTTP error, which must surface as a RestException
        // and not as a list.
        proxy.getStaff(999L);
    }
}
