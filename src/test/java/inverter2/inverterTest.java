/*
 * Runs the importer end to end against a freshly rebuilt inverter_test database. Each test writes
 * the settings file, path file and a BPS XML report into the working directory, calls
 * inverter(0).run() directly, then reads lap_penduduk back as text rows. lap_penduduk is emptied
 * before every test, and after a run the static inverter.dbMax connection is checked to be closed.
 */
package inverter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Import seperti yang dijalankan Timer, di database inverter_test dari schema.sql dan
 * example/example.sql; berkas pengaturan ditulis di direktori kerja target/testrun.
 */
public class inverterTest {

    private static databaseMaxDB db;

    /**
     * Connects with an empty database name so the server can drop and recreate inverter_test. It
     * then runs both scripts relative to target/testrun, splitting at each semicolon and skipping
     * blank pieces such as the text after the last one.
     */
    static databaseMaxDB siapkanDatabase() throws IOException {
        databaseMaxDB baru = new databaseMaxDB();
        baru.koneksi("localhost", "", "root", "");
        baru.setUpdate("drop database if exists inverter_test");
        baru.setUpdate("create database inverter_test");
        baru.setUpdate("use inverter_test");
        for (String file : new String[] {"../../schema.sql", "../../example/example.sql"}) {
            for (String sql : Files.readString(Path.of(file)).split(";")) {
                if (!sql.isBlank()) {
                    baru.setUpdate(sql);
                }
            }
        }
        return baru;
    }

    private static void tulis(String file, String isi) throws IOException {
        // toAbsolutePath is needed because a bare name like settingMaxdb.txt has no parent, so
        // createDirectories would get null.
        Files.createDirectories(Path.of(file).toAbsolutePath().getParent());
        Files.writeString(Path.of(file), isi);
    }

    private static void jalankan(String password, int jumlahAceh) throws IOException {
        jalankan(password, "<baris><thn>2020</thn><pro>ACEH</pro><jumlah>" + jumlahAceh + "</jumlah><keterangan>Jum&apos;at</keterangan></baris>"
                + "<baris><thn>2020</thn><pro>DKI JAKARTA</pro><jumlah>7</jumlah><keterangan>sensus</keterangan></baris>");
    }

    private static void jalankan(String password, String baris) throws IOException {
        // The settings file holds host, database, user and password, one per line. path.txt gives
        // the data folder and year, which together locate data/bps/2020/penduduk.xml.
        tulis("settingMaxdb.txt", "localhost\ninverter_test\nroot\n" + password + "\n");
        tulis("path.txt", "data/\n2020\n");
        tulis("data/bps/2020/penduduk.xml", "<laporan>" + baris + "</laporan>");
        new inverter(0).run();
    }

    private static String baris(String thn, int jumlah) {
        return "<baris><thn>" + thn + "</thn><pro>ACEH</pro><jumlah>" + jumlah + "</jumlah></baris>";
    }

    private static List<String> isiLaporan() throws SQLException {
        List<String> baris = new ArrayList<>();
        // Concatenation turns a SQL null keterangan into the text null. pro is read as a number,
        // so ACEH appears as 11 and DKI JAKARTA as 31.
        ResultSet rs = db.getResult("select thn, pro, jumlah, keterangan from lap_penduduk order by thn, pro");
        while (rs.next()) {
            baris.add(rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getInt(3) + "|" + rs.getString(4));
        }
        return baris;
    }

    @BeforeClass
    public static void siapkan() throws IOException {
        db = siapkanDatabase();
    }

    @Before
    public void kosongkan() {
        db.setUpdate("delete from lap_penduduk");
    }

    @Test
    public void importMenyisipkanLaluMemperbarui() throws Exception {
        jalankan("", 5);
        assertEquals(List.of("2020-01-01|11|5|Jum'at", "2020-01-01|31|7|sensus"), isiLaporan());
        // koneksi run sudah ditutup
        assertFalse(inverter.dbMax.cekData("select 1"));

        // The second run changes only the ACEH count from 5 to 6 and two rows remain, so an
        // existing year and province is updated, not inserted again.
        jalankan("", 6);
        assertEquals(List.of("2020-01-01|11|6|Jum'at", "2020-01-01|31|7|sensus"), isiLaporan());
    }

    @Test
    public void passwordSalahTidakMengimporApaPun() throws Exception {
        jalankan("salah", 5);
        assertEquals(List.of(), isiLaporan());
    }

    @Test
    public void tiapBarisMemakaiTahunnyaSendiri() throws Exception {
        jalankan("", 5);
        // 2020 sudah ada: diperbarui, keterangan yang tidak ada menjadi null; 2021 disisipkan
        jalankan("", baris("2020", 6) + baris("2021", 8));
        assertEquals(List.of("2020-01-01|11|6|null", "2020-01-01|31|7|sensus", "2021-01-01|11|8|null"), isiLaporan());
    }

    @Test
    public void elemenKosongDanLebihDari299Baris() throws Exception {
        StringBuilder isi = new StringBuilder();
        for (int i = 1; i <= 300; i++) {
            isi.append(baris("2020", i));
        }
        jalankan("", isi + "<baris><thn>2020</thn><pro>ACEH</pro><jumlah>301</jumlah><keterangan/></baris>");
        // The table starts empty, so all 301 rows are expected even though they share year and
        // province. An empty keterangan element is stored as an empty string, unlike a missing
        // one.
        assertEquals(301, db.getInteger("select count(*) from lap_penduduk"));
        assertEquals("", db.getString("select keterangan from lap_penduduk where jumlah=301"));
    }

    @Test
    public void xmlRusakAtauFolderHilangTetapMenutupKoneksi() throws Exception {
        jalankan("", "<baris>");
        assertFalse(inverter.dbMax.cekData("select 1"));

        // The file goes first because Files.delete refuses a non-empty directory.
        Files.delete(Path.of("data/bps/2020/penduduk.xml"));
        Files.delete(Path.of("data/bps/2020"));
        new inverter(0).run();
        assertFalse(inverter.dbMax.cekData("select 1"));
    }
}
