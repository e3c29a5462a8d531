-- Built into a new file, from the project folder:
-- sqlite3 src/main/assets/addresses.sqlite3 < src/main/sql/addresses.sql
--
-- The streets database the app copies from its assets (StreetsDatabaseHelper, version 4). Street and
-- Building are the tables cupboard maps; StreetFts is the full-text table Street.Fts queries, its docid
-- being the street's _id and its text lowercase with ё written as е.
PRAGMA user_version = 4;

CREATE TABLE Street (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, cityName TEXT, weight INTEGER);
CREATE TABLE Building (_id INTEGER PRIMARY KEY AUTOINCREMENT, streetId INTEGER, code TEXT, codeLowercase TEXT);
CREATE INDEX Building_streetId ON Building (streetId);
CREATE VIRTUAL TABLE StreetFts USING fts4(name, cityName);

INSERT INTO Street (_id, name, cityName, weight) VALUES
    (1, 'Тверская улица', 'Москва', 1),
    (2, 'улица Арбат', 'Москва', 2),
    (3, 'Никольская улица', 'Москва', 3),
    (4, 'Мясницкая улица', 'Москва', 4),
    (5, 'Пятницкая улица', 'Москва', 5),
    (6, 'улица Покровка', 'Москва', 6);

INSERT INTO StreetFts (docid, name, cityName) VALUES
    (1, 'тверская улица', 'москва'),
    (2, 'улица арбат', 'москва'),
    (3, 'никольская улица', 'москва'),
    (4, 'мясницкая улица', 'москва'),
    (5, 'пятницкая улица', 'москва'),
    (6, 'улица покровка', 'москва');

-- Buildings "1".."12" of every street.
INSERT INTO Building (streetId, code, codeLowercase)
    WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 12)
    SELECT Street._id, CAST(x AS TEXT), CAST(x AS TEXT) FROM Street, n ORDER BY Street._id, x;
