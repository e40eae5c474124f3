-- The lecture host's database, served at /files/MuftiIsmailIbnMusaMenkAudioLectures.sqlite.
-- Remake it with: sqlite3 stubs/host/www/files/MuftiIsmailIbnMusaMenkAudioLectures.sqlite < stubs/host/lectures.sql
DROP TABLE IF EXISTS naatTable;
CREATE TABLE naatTable (Naat_id TEXT, NaatName TEXT, NaatKhawan TEXT, serverPath TEXT, localPath TEXT, Albums TEXT);
INSERT INTO naatTable VALUES
 ('1', 'Patience in Hardship', 'Mufti Ismail Ibn Musa Menk', 'http://lectures-host.example/audio/patience.wav', '/lectures/patience.wav', 'Motivational Series'),
 ('2', 'Gratitude', 'Mufti Ismail Ibn Musa Menk', 'http://lectures-host.example/audio/gratitude.wav', '/lectures/gratitude.wav', 'Motivational Series'),
 ('3', 'Hope', 'Mufti Ismail Ibn Musa Menk', 'http://lectures-host.example/audio/hope.wav', '/lectures/hope.wav', 'Motivational Series'),
 ('4', 'The Prophets Part 1', 'Mufti Ismail Ibn Musa Menk', 'http://lectures-host.example/audio/prophets-1.wav', '/lectures/prophets-1.wav', 'Stories of the Prophets'),
 ('5', 'The Prophets Part 2', 'Mufti Ismail Ibn Musa Menk', 'http://lectures-host.example/audio/prophets-2.wav', '/lectures/prophets-2.wav', 'Stories of the Prophets'),
 ('6', 'Good Character', 'Another Reader', 'http://lectures-host.example/audio/character.wav', '/lectures/character.wav', 'Character');
