/*
 * Checks that a user row written through the DAO comes back as App.user once InitUtil.preInit
 * runs. The restored object is a new instance with every field intact. The table is cleared and
 * then seeded with an older row under the same id before the real one is written, so the test also
 * shows that the second write replaces the first rather than adding to it.
 */
package com.zenderix.xinghe.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.dao.UserDao;
import com.zenderix.xinghe.db.entry.User;
import com.zenderix.xinghe.utils.InitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account that login stores in the database is the one the app restores at its next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    @Test
    public void storedAccountIsRestoredAtNextStart() {
        User user = new User();
        user.setId(42L);
        user.setToken("tk");
        user.setIMToken("im");
        user.setImUserId("U42");
        user.setUserMark("mark");
        user.setPhoneNumber("13800000001");
        user.setNickname("小鱼");
        user.setHeadImg(null);
        user.setSex(2);
        user.setRoleType(3);
        user.setStatus(1);
        UserDao dao = DaoManager.getInstance().getUserDao();
        dao.deleteAll();
        // This row shares id 42 with the real user but holds other values; the next
        // insertOrReplace overwrites it, and the count of 1 below confirms it.
        dao.insertOrReplace(new User(42L, "old", null, null, null, null, null, null, 0, 0, 0));
        dao.insertOrReplace(user);
        // With App.user cleared, the checks below pass only if preInit loads the row from the
        // database, not the object set up here.
        App.user = null;

        InitUtil.INSTANCE.preInit(RuntimeEnvironment.getApplication(), true);

        User restored = App.user;
        assertNotSame(user, restored);
        assertEquals(1, DaoManager.getInstance().getUserDao().count());
        // All eleven fields are joined with "|" so that one assertion shows every mismatch at
        // once; the null head image prints as "null".
        assertEquals("tk|im|U42|mark|13800000001|小鱼|null|2|3|1|42",
                restored.getToken() + "|" + restored.getIMToken() + "|" + restored.getImUserId() + "|"
                        + restored.getUserMark() + "|" + restored.getPhoneNumber() + "|" + restored.getNickname() + "|"
                        + restored.getHeadImg() + "|" + restored.getSex() + "|" + restored.getRoleType() + "|"
                        + restored.getStatus() + "|" + restored.getId());
    }
}
