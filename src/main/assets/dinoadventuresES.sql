-- Schema and first rows of dinoadventuresES.sqlite, the database that Database copies in on the
-- first start (sqlite3 dinoadventuresES.sqlite < dinoadventuresES.sql). DataBaseHelper also runs
-- it on an empty database. user_version is DataBaseHelper's version.
PRAGMA page_size = 1024;
PRAGMA user_version = 1;
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) SELECT 'en_US' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);
CREATE TABLE IF NOT EXISTS Islas (id INTEGER PRIMARY KEY, nom TEXT, id_game1 INTEGER, game1nom TEXT, game1progress INTEGER, id_game2 INTEGER, game2nom TEXT, game2progress INTEGER, id_game3 INTEGER, game3nom TEXT, game3progress INTEGER, game1skills TEXT NOT NULL, game2skills TEXT NOT NULL, game3skills TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS Resultados (id INTEGER PRIMARY KEY AUTOINCREMENT, id_hijo TEXT, id_padre TEXT, id_juego TEXT, resultado TEXT, fecha TEXT, superado INTEGER, enviado INTEGER);
CREATE TABLE IF NOT EXISTS ResultadosBrave (id INTEGER PRIMARY KEY AUTOINCREMENT, id_hijo TEXT, id_brave TEXT, fecha TEXT, enviado INTEGER);
CREATE TABLE IF NOT EXISTS ResultadosCuentos (id INTEGER PRIMARY KEY AUTOINCREMENT, id_hijo TEXT, id_cuento TEXT, fecha TEXT, enviado INTEGER);
CREATE TABLE IF NOT EXISTS SpecialMisions (id INTEGER PRIMARY KEY AUTOINCREMENT, id_special TEXT, id_child TEXT, urlfoto TEXT);
CREATE TABLE IF NOT EXISTS ChildrenList (id_child TEXT, data TEXT, nom TEXT, urifoto TEXT, id_padre TEXT);
-- gameNprogress: 1 = the highest result is the record (points), 0 = the lowest (seconds)
INSERT OR IGNORE INTO Islas (id,nom,id_game1,game1nom,game1progress,id_game2,game2nom,game2progress,id_game3,game3nom,game3progress,game1skills,game2skills,game3skills) VALUES (1,'La isla de las frutas',11,'Recoge las manzanas',1,12,'Prepara el pastel',0,13,'Decora el pastel',1,'3,5,8','2,3,8','1,2,7');
INSERT OR IGNORE INTO Islas (id,nom,id_game1,game1nom,game1progress,id_game2,game2nom,game2progress,id_game3,game3nom,game3progress,game1skills,game2skills,game3skills) VALUES (2,'La isla de la selva',21,'Construye el mapa',0,22,'¿Dónde está mamá?',1,23,'Animales y categorías',1,'2,3,7','1,2,8','2,3,4');
INSERT OR IGNORE INTO Islas (id,nom,id_game1,game1nom,game1progress,id_game2,game2nom,game2progress,id_game3,game3nom,game3progress,game1skills,game2skills,game3skills) VALUES (3,'La isla de la laguna',31,'El equipo de buceo',0,32,'El mundo submarino',0,33,'Sigue a los animales',1,'3,5,8','3,6,8','2,3,7');
INSERT OR IGNORE INTO Islas (game3skills,game2skills,game1skills,id_game3,id_game2,id_game1,id,nom,game1nom,game1progress,game2nom,game2progress,game3nom,game3progress) VALUES ('3,5,8','2,3,4','1,2,6','43','42','41','4','La isla de los disfraces mágicos','Ordena el baúl','0','¡A vestirnos!','1','Carrera de dedos','1');
INSERT OR IGNORE INTO Islas (game3skills,game2skills,game1skills,id_game3,id_game2,id_game1,id,nom,game1nom,game1progress,game2nom,game2progress,game3nom,game3progress) VALUES ('1,3,5','2,3,8','2,4,7','53','52','51','5','La isla de los Animales','Une las burbujas','1','¡No veo nada!','1','Encuentra los animales perdidos','1');
