/*
 * Tests databaseMaxDB against the inverter_test database that inverterTest.siapkanDatabase builds
 * once for the class. Connecting succeeds only with the right password. The read helpers turn
 * rows, empty results and SQL null into values. setUpdate reports row counts, with 0 for a failing
 * statement or a closed connection.
 */
package inverter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

public class databaseMaxDBTest {

    private static databaseMaxDB db;

    @BeforeClass
    public static void siapkan() throws IOException {
        db = inverterTest.siapkanDatabase();
    }

    @Test
    public void koneksiBerhasilHanyaDenganPasswordBenar() {
        databaseMaxDB lain = new databaseMaxDB();
        assertTrue(lain.koneksi("localhost", "inverter_test", "root", ""));
        lain.dbClose();
        // A wrong password must make koneksi return false rather than throw.
        assertFalse(new databaseMaxDB().koneksi("localhost", "inverter_test", "root", "salah"));
    }

    @Test
    public void bacaData() throws SQLException {
        ResultSet rs = db.getResult("select no_prop from setup_prop order by no_prop");
        assertTrue(rs.next());
        assertEquals(11, rs.getInt(1));
        assertEquals("DKI JAKARTA", db.getString("select nama_prop from setup_prop order by no_prop"));
        // No matching row gives null from getString, while SQL null read through getInteger gives
        // 0.
        assertNull(db.getString("select nama_prop from setup_prop where no_prop=0"));
        assertEquals(0, db.getInteger("select null"));
        assertTrue(db.cekData("select * from setup_prop"));
        assertFalse(db.cekData("select * from setup_prop where no_prop=0"));
    }

    @Test
    public void setUpdateLaluDbClose() {
        databaseMaxDB lain = new databaseMaxDB();
        lain.koneksi("localhost", "inverter_test", "root", "");
        assertEquals(1, lain.setUpdate("update setup_prop set nama_prop=nama_prop"));
        // A missing table yields 0 instead of an exception, and so does any update after dbClose.
        assertEquals(0, lain.setUpdate("update tabel_tidak_ada set x=1"));
        lain.dbClose();
        assertEquals(0, lain.setUpdate("update setup_prop set nama_prop=nama_prop"));
    }
}
