-- Contoh: satu instansi, satu file laporan, satu tabel laporan.
INSERT INTO masterinstansi (tipe, instansi) VALUES (1, 'bps');

INSERT INTO setup_prop (no_prop, nama_prop) VALUES
    (11, 'ACEH'),
    (12, 'SUMATERA UTARA'),
    (31, 'DKI JAKARTA');

INSERT INTO masterquery (instansi, nofile, namafile, namaLaporan) VALUES
    (1, 1, 'penduduk.xml', 'lap_penduduk');

-- urut 1 = thn dan urut 2 = pro: kunci update
INSERT INTO confkolom (instansi, noFile, urut, kolom) VALUES
    (1, 1, 1, 'thn'),
    (1, 1, 2, 'pro'),
    (1, 1, 3, 'jumlah'),
    (1, 1, 4, 'keterangan');

-- kolom dalam urutan confkolom.urut
CREATE TABLE lap_penduduk (
    thn DATE,
    pro INT,
    jumlah INT,
    keterangan VARCHAR(255)
);
