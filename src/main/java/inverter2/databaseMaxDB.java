/*
 * Wraps one JDBC connection to a MaxDB database, opened by koneksi through a jdbc:sapdb URL and
 * closed by dbClose. koneksi must succeed before any query method runs, because each of them
 * creates its statement on the shared con field. The query helpers also share the st and rs
 * fields, so each call replaces the previous statement and result. On an SQL failure they print
 * the SQL and return a default value (null, 0 or false) instead of throwing.
 */
package inverter2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class databaseMaxDB {

    /**
     * Set only by a successful koneksi; every query method and dbClose dereference it.
     */
    private Connection con;
    private Statement st;
    private ResultSet rs = null;
    private String user, password, database, server;
    private int pilihan;
    /*
     * koneksi ke database yang ditentukan lewat parameter
     */

    public boolean koneksi(String server, String database, String user, String password) {
        boolean hasil = false;
        String url = "jdbc:sapdb://" + server + "/"+database;
        System.out.println("url="+url);
        try {
            // Load the sapdb driver
            Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
            con = DriverManager.getConnection(url, user, password);
            System.out.println("Koneksi MAXDB berhasil");
            hasil = true;
        } catch (ClassNotFoundException ex) {
            System.err.println("Driver Error");
            ex.printStackTrace();
            hasil = false;
            // A missing driver class ends the whole JVM, so in that case the false result is never
            // returned.
            System.exit(1);
        } catch (SQLException e) {
            System.out.println("Tidak berhasil koneksi"+url+user);
            hasil = false;
        }

        return hasil;
    }

    /**
     * eksekusi query SQL select
     */
    public ResultSet getResult(String sql) {
        rs = null;
        try {
            // The statement is left open because closing it would also close the returned result
            // set; the next call simply overwrites st.
            st = con.createStatement();
            rs = st.executeQuery(sql);

        } catch (SQLException se) {
            System.out.println("Gagal mengeksekusi SQL dgn perintah : " + sql);
        }
        return rs;
    }


    /**
     * @return data berbentuk string
     */
    public String getString(String sql) {
        String output = null;
        rs = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            if (rs != null) {
                // Every row is read, so a query with several rows yields the first column of the
                // last row, and no rows leaves null.
                while (rs.next()) {
                    output = rs.getString(1);
                }
            }
            st.close();
        } catch (SQLException se) {
            System.out.println("Gagal mengeksekusi SQL dgn perintah : " + sql);
        }
        return output;
    }

    /**
     * @return data berbentuk integer
     */
    public int getInteger(String sql) {
        int output = 0;
        rs = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            if (rs != null) {
                while (rs.next()) {
                    // A SQL NULL counts as 0, and so does an empty result. Example: select
                    // count(*) returning "7" gives 7.
                    if(rs.getString(1)==null)
                        output=0;
                    else
                        output = Integer.parseInt(rs.getString(1));
                }
            }
            st.close();
        } catch (SQLException se) {
            System.out.println("Gagal mengeksekusi SQL dgn perintah : " + sql);
        }
        return output;
    }

    /**
     * @return data berbentuk boolean
     */
    public boolean cekData(String sql) {
        boolean hasil = false;
        rs = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(sql);
            // Only the presence of a first row matters; its values are never read.
            if (rs.next()) {
                hasil = true;
            }
            st.close();
        } catch (SQLException se) {
            System.out.println("Gagal mengeksekusi SQL dgn perintah : " + sql);
        }
        return hasil;
    }

    /**
     * @return 1 jika executeUpdate SQL berhasil, 0 jika gagal
     */
    public int setUpdate(String sql) {

        int a = 0;
        try {
            st = con.createStatement();
            st.executeUpdate(sql);
            st.close();
            // Reached only after executeUpdate returns, so 1 means the statement ran, however many
            // rows it touched.
            a = 1;
        } catch (SQLException ex) {
            System.out.println("Gagal mengeksekusi SQL dgn perintah : " + sql);
            a = 0;
        }
        return a;
    }

    /**
     * menutup koneksi database
     */
    public void dbClose() {
        try {
            // Errors while closing are printed, not thrown, so callers in finally blocks continue.
            con.close();
        } catch (SQLException sqlex) {
            System.err.println("Error :Koneksi Database tidak Bisa diputus");
        }
    }
}
