package www.oliveticket.com.oliveticketnice.mapper;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;

@RunWith(RobolectricTestRunner.class)
public class UserInfoMapperTest {

    @Test
    public void readsEmployeeRecord() throws Exception {
        JSONObject json = new JSONObject("{\"userId\":\"7\",\"webId\":\"kim\",\"empId\":\"E1\",\"companyName\":\"올리브\",\"termYn\":\"Y\"}");
        UserInfoRecord user = UserInfoMapper.getMapperItem(json);
        assertEquals("kim", user.getWebId());
        assertEquals("E1", user.getEmpId());
        assertEquals("올리브", user.getCompanyName());
        assertEquals("Y", user.getTermYn());
    }
}
