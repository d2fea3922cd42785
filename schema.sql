-- Tabel konfigurasi yang dibaca inverter2.inverter pada setiap run.
CREATE TABLE masterinstansi (
    tipe INT PRIMARY KEY,
    instansi VARCHAR(100)
);

CREATE TABLE masterquery (
    instansi INT,
    nofile INT,
    namafile VARCHAR(255),
    namaLaporan VARCHAR(100)
);

CREATE TABLE confkolom (
    instansi INT,
    noFile INT,
    urut INT,
    kolom VARCHAR(100)
);

CREATE TABLE setup_prop (
    no_prop INT PRIMARY KEY,
    nama_prop VARCHAR(100)
);
