CREATE TABLE bookmark (bk_verb TEXT);
CREATE TABLE record (rid INTEGER PRIMARY KEY, score INTEGER, timestamp TEXT, maxcombo INTEGER, correct INTEGER, incorrect INTEGER, mode INTEGER);
CREATE TABLE record_wrongAns (rid INTEGER, qid INTEGER, chosenAns TEXT, modelAns TEXT);
