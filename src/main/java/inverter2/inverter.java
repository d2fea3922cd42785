/*
 * Periodically loads data from XML files into MaxDB report tables. On each timer tick it rereads
 * the connection settings and a base path from two text files, then opens a connection. It then
 * walks the folder mainPath/<agency>/<tahun>/ for each agency row in masterinstansi and turns
 * every XML file there into rows of a report table. readConfig2 fills the static dataXML,
 * isDataAda and jumlahBaris, and convertToDatabase2 then reads them to insert or update, so the
 * two must run in that order for each file. The confkolom and masterquery tables decide which XML
 * elements map to which columns and which table receives the data.
 */
package inverter2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

public class inverter extends TimerTask {
    
    public static databaseMaxDB dbMax;
    
    private static String settingan[] = new String[5];
    private static String setting[] = new String[5];
    
    private static String serverLokal, databaseLokal, userLokal, passwordLokal, mainPath, tahun;
    
    private static int awal;
    /**
     * Per row: how many rows the report table already holds for that row's thn.
     */
    private static int isDataAda[] = new int[300];
    
    /**
     * Rows and columns are 1-based here; rows grow as needed, more than 99 columns per file
     * overflows the array.
     */
    private static String dataXML[][] = new String[300][100];
    
    private static int jumlahBaris;
    
    
    /**
     * The argument is not stored; the static awal field is left untouched.
     */
    public inverter(int awal) {
        System.out.println("Report Generator");
    }
    
    public static void main(String[] args) {
        Timer timer = new Timer();
        Calendar date = Calendar.getInstance();
        // jalankan berulang setiap 10000 * menit milidetik
        System.out.println("Pertama");
        
        int menit = 3;
        int jam = 1;
        int hari = 1;
        int bulan = 1;
        
        date.set(Calendar.SECOND, 0);
        // With menit 3 the period is 10000 * 3 = 30000 ms, so the job runs every 30 seconds.
        // Zeroing the seconds puts the first time at or before now, so the first run starts at
        // once.
        timer.schedule(new inverter(0), date.getTime(), 10000 * menit);
    }
    
    @Override
    public void run() {
        System.out.println("RUN1");
        try {
            fungsi1();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(inverter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (XMLStreamException ex) {
            Logger.getLogger(inverter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Each tick creates a new connection, rereads both settings files and closes the connection in
     * finally, even when fungsi2 throws. A failed connection only prints a message and waits for
     * the next tick.
     */
    private static void fungsi1() throws FileNotFoundException, XMLStreamException {
        System.out.println("fungsi 1");
        dbMax = new databaseMaxDB();
        bacaSetting("settingMaxdb.txt", "path.txt");
        boolean hasil;
        
        hasil = dbMax.koneksi(serverLokal, databaseLokal, userLokal, passwordLokal);
        
        if (!hasil) {
            System.out.println("koneksi salah");
        } else {
            try {
                fungsi2();
            } finally {
                dbMax.dbClose();
            }
        }
    }
    
    private static void bacaSetting(String inputFile1, String inputFile2) {
        try {
            FileInputStream fstream = new FileInputStream(inputFile1);
            FileInputStream fstream2 = new FileInputStream(inputFile2);
            
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            
            DataInputStream in2 = new DataInputStream(fstream2);
            BufferedReader br2 = new BufferedReader(new InputStreamReader(in2));
            
            String strLine, strLine2;
            // Counters start at 1 so that array index n holds line n of the file. A fifth line
            // would index past the 5-element array and jump to the catch below, skipping the
            // assignments that follow.
            int a = 1;
            int b = 1;
            //Read File Line By Line
            while ((strLine = br.readLine()) != null) {
                // baris ke-4 berisi password, jangan ditampilkan
                if (a != 4)
                    System.out.println(strLine);
                settingan[a] = strLine;
                a++;
                
            }

            //baca maindatabase            
            serverLokal = settingan[1];
            databaseLokal = settingan[2];
            userLokal = settingan[3];
            passwordLokal = settingan[4];
            
            System.out.println("pembacaan pertama selesai");

            while ((strLine2 = br2.readLine()) != null) {
                System.out.println(strLine2);
                setting[b] = strLine2;
                b++;
                
            }
            System.out.println("pembacaan kedua selesai");

//           baca setup/tahun/path
            
            mainPath = setting[1];
            tahun = setting[2];
            System.out.println("mainPath=" + mainPath);
            
            //Close the input stream
            in.close();
            in2.close();
        } catch (Exception e) {//Catch exception if any
            System.err.println("Error: " + e.getMessage());
        }
    }
    
    public static void setDataXML(int x, int y, String z) {
        dataXML[x][y] = z;
    }
    
    public static String getDataXML(int x, int y) {
        return dataXML[x][y];
    }
    
    /**
     * Quotes a value as an SQL string literal and doubles any embedded quotes, so O'Neil becomes
     * 'O''Neil'. String.valueOf turns null into the text null, which ends up quoted.
     */
    private static String teksSql(String v) {
        return "'" + String.valueOf(v).replace("'", "''") + "'";
    }
    
    /**
     * Numeric text passes through trimmed and unquoted, and anything else is quoted. Examples: "
     * 12.5 " gives 12.5, "abc" gives 'abc', "" gives '' because BigDecimal rejects it, and null
     * gives SQL null.
     */
    private static String nilaiSql(String v) {
        if (v == null) {
            return "null";
        }
        String t = v.trim();
        try {
            new BigDecimal(t);
            return t;
        } catch (NumberFormatException e) {
            return teksSql(v);
        }
    }
    
    /**
     * Builds dataXML from one XML file. For every start element it compares the name against the
     * configured element name of each column 1..jumlahKolom2, and on a match it stores the next
     * text event in that column of the current row. The element configured as column 1 opens a new
     * row, so in each record it must come before the other columns. pathFile relies on mainPath
     * having been set to the agency folder by fungsi2.
     */
    private static void readConfig2(String namaFile, int noInst, int noFile, int jumlahKolom2) throws FileNotFoundException, XMLStreamException {

        String pathFile = mainPath + namaFile;
        String sql = "select instansi from masterinstansi where tipe="+noInst;
        String namaInstansi = dbMax.getString(sql);

        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // External entities are disabled, so the parser does not resolve them.
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Text such as A &amp; B comes as one event.
        inputFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
        InputStream in = new FileInputStream(pathFile);
        XMLEventReader eventReader = inputFactory.createXMLEventReader(in);
        XMLEvent event;
       
        int x1 = 0;
        int y;
             
        while (eventReader.hasNext()) {
            event = eventReader.nextEvent();
            
            if (event.isStartElement()) {

                // cocokkan elemen dengan nama kolom ke-y; kolom pertama menandai baris baru
                for (y = 1; y <= jumlahKolom2; y++) {

                    if (event.isStartElement()) {
                        // One lookup runs per column for every start element, so E elements and K
                        // columns issue E*K queries.
                        sql = "select kolom from confkolom where instansi="+noInst+" and noFile="+noFile +" and urut="+y;
                        String kolom = dbMax.getString(sql);

                        if (event.asStartElement().getName().getLocalPart().equals(kolom)) {

                            if (y == 1) {
                                // Rows are numbered from 1, and x1 ends as the count of column-1
                                // elements seen.
                                x1++;
                                // a new row starts empty, with the arrays grown when full
                                if (x1 >= dataXML.length) {
                                    // Example: when x1 reaches 300 with arrays of length 300, both
                                    // grow to 600.
                                    dataXML = Arrays.copyOf(dataXML, x1 * 2);
                                    isDataAda = Arrays.copyOf(isDataAda, x1 * 2);
                                }
                                // A fresh row array keeps values from an earlier file from leaking
                                // into this row.
                                dataXML[x1] = new String[100];
                                isDataAda[x1] = 0;
                            }
                            // The next event is the element text; an empty element has none and
                            // gives "".
                            event = eventReader.nextEvent();
                            String z = event.isCharacters() ? event.asCharacters().getData() : "";

                            // A province name is replaced by its number from setup_prop. An
                            // unknown name gives 0, because getInteger returns 0 when there are no
                            // rows.
                            if (kolom.equalsIgnoreCase("pro")) {
                                //cek nilai kolom pro
                               
                                sql = "select no_prop from setup_prop where nama_prop='" + z.replace("'", "''") + "'";
                                z =  String.valueOf(dbMax.getInteger(sql));
                            }
                            //untuk kolom thn diubah formatnya menjadi yyyy-mm-dd
                            if(kolom.equalsIgnoreCase("thn")){
                                // A year y becomes y-01-01, the form the thn column is compared
                                // with.
                                z=z+"-01-01";
                                
                                sql = "select namaLaporan from masterquery where instansi="+noInst + " and nofile="+noFile;
                                String namaLaporan = dbMax.getString(sql);
                               
                                String sql2 = "select count(*) from "+namaLaporan+" where thn='"+z.replace("'", "''")+"'";
                                // The row's own thn decides whether it is updated or inserted.
                                isDataAda[x1] = dbMax.getInteger(sql2);
                                
                            }
                            setDataXML(x1, y, z);

                        }
                    }

                }
                
            }
            
        }
        // Passed by fungsi2 to convertToDatabase2 as the number of rows to write.
        jumlahBaris = x1;
    }
    
    /**
     * For each row it builds both an insert with every column in urut order and an update setting
     * columns 3..jumlahKolom2, keyed by thn (column 1) and pro (column 2), then runs one of them.
     * The insert names no columns, so the table's column order must match the urut order.
     */
    private static void convertToDatabase2(int noInstansi, int noLaporan, int jumlahBaris, int jumlahKolom2) {
        System.out.println("Convert Database berhasil");
        String sql = "select namaLaporan from masterquery where instansi=" + noInstansi + " and nofile=" + noLaporan;
        String namaLaporan = dbMax.getString(sql);
        System.out.println("nama Laporan=" + namaLaporan);
        
        for (int i = 1; i <= jumlahBaris; i++) {
            sql = "insert into " + namaLaporan+" values (";
            // Column 1 (thn) is always quoted so the date text stays a string literal; the other
            // columns go through nilaiSql.
            sql = sql + teksSql(getDataXML(i, 1));
            
            for (int j = 2; j <= jumlahKolom2; j++) {
                sql = sql + "," + nilaiSql(getDataXML(i, j));
            }
            
            sql = sql + ")";
            String sql1 = "update " + namaLaporan+ " set ";
               
               String s1 = dbMax.getString("select kolom from confkolom where instansi=" + noInstansi + " and noFile=" + noLaporan + " and urut="+3);
               sql1 = sql1+s1+"="+ nilaiSql(getDataXML(i, 3)); 

            for (int j = 4; j <= jumlahKolom2; j++) {
                 s1 = dbMax.getString("select kolom from confkolom where instansi=" + noInstansi + " and noFile=" + noLaporan + " and urut="+j);
               sql1 = sql1+","+s1+"="+ nilaiSql(getDataXML(i, j));
            }
            
            sql1 = sql1+" where thn="+ teksSql(getDataXML(i, 1))+" and pro=" + nilaiSql(getDataXML(i, 2));
                
         
                
                // jika data tahun tersebut sudah ada, lakukan update, bukan insert
                if(isDataAda[i]!=0)
                    sql = sql1;
                
            
            // setUpdate returns 1 only when the statement executed without an SQLException.
            int hasil = dbMax.setUpdate(sql);
            if (hasil == 1) {
                System.out.println(sql + "-->berhasil");
            } else {
                System.out.println(sql + "-->gagal");
            }
            
        }
        
    }
    
    private static void fungsi2() throws FileNotFoundException, XMLStreamException {
        System.out.println("fungsi 2");
        String sql = "";
        String namaInstansi = "";
        int hasilInt = 0;
        String namaFile = "";
        
        
        int jumlahInstansi = dbMax.getInteger("select count(*) from masterinstansi")-1;
        // The count is overwritten, so only agency type 1 is processed.
        jumlahInstansi = 1;

        //untuk setiap instansi
        for (int noInst = 1; noInst <= jumlahInstansi; noInst++) {
            sql = "select instansi from masterinstansi where tipe="+noInst;
            namaInstansi = dbMax.getString(sql);
            
            String path1 = mainPath + namaInstansi + "/" + tahun + "/";
            // readConfig2 prepends mainPath to file names, so mainPath must point at this folder.
            // Example: base data/, agency A and year folder Y give data/A/Y/. bacaSetting restores
            // the base value from path.txt on the next tick.
            mainPath = path1;
            System.out.println("mainPath=" + mainPath);
            File folder = new File(path1);
            File[] listOfFiles = folder.listFiles();
            // listFiles returns null when the folder is missing; then there are no files.
            int jumlahFile = listOfFiles == null ? 0 : listOfFiles.length;
            
            
            //untuk setiap file
            for (int i = 0; i < jumlahFile; i++) {
                
                if (listOfFiles[i].isFile()) {
                    
                    namaFile = listOfFiles[i].getName();
                    // The file name is mapped to its nofile for this agency; an unregistered name
                    // gives 0.
                    sql = "select nofile from masterquery where namafile='"+namaFile.replace("'", "''")+"' and instansi="+noInst;
                    int noFile = dbMax.getInteger(sql);
                    
                    sql = "select count(*) from confkolom where noFile="+noFile;
                    // Columns are counted by noFile alone, and this count bounds both the parsing
                    // and the SQL building.
                    int jumlahKolom = dbMax.getInteger(sql);
                    System.out.println("fungsi2>>" + noInst + "-" + namaFile +"-" + noFile +"-" + jumlahKolom);

                    //readConfig2 berisi pembacaan dan eksekusi query ke datastrore
                    readConfig2(namaFile, noInst, noFile, jumlahKolom);
                    
                    //proses convert to database
                    convertToDatabase2(noInst, noFile, jumlahBaris, jumlahKolom);
                    
                } else if (listOfFiles[i].isDirectory()) {
                }
                
            }
            
        }
        
    }
    
}
