-- The quiz database: accounts to sign in with, users with one finished quiz each, and the questions.
CREATE TABLE IF NOT EXISTS accounts (
    id INT AUTO_INCREMENT PRIMARY KEY,
    login VARCHAR(255) NOT NULL,
    password CHAR(32) NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    email VARCHAR(255) NOT NULL,
    result INT NOT NULL
) DEFAULT CHARSET = utf8mb4;

-- Column 3 holds the right answer, columns 4 to 6 the other options.
CREATE TABLE IF NOT EXISTS questions (
    id INT PRIMARY KEY,
    question VARCHAR(255) NOT NULL,
    answer VARCHAR(255) NOT NULL,
    var2 VARCHAR(255) NOT NULL,
    var3 VARCHAR(255) NOT NULL,
    var4 VARCHAR(255) NOT NULL
) DEFAULT CHARSET = utf8mb4;

REPLACE INTO questions (id, question, answer, var2, var3, var4) VALUES
(1, 'Какой город — столица России?', 'Москва', 'Санкт-Петербург', 'Казань', 'Новосибирск'),
(2, 'Сколько дней в неделе?', '7', '5', '6', '8'),
(3, 'Какая планета ближе всех к Солнцу?', 'Меркурий', 'Венера', 'Марс', 'Юпитер'),
(4, 'Сколько будет 2 + 2 × 2?', '6', '8', '4', '10'),
(5, 'Какой океан самый большой?', 'Тихий', 'Атлантический', 'Индийский', 'Северный Ледовитый'),
(6, 'Кто написал роман «Война и мир»?', 'Лев Толстой', 'Фёдор Достоевский', 'Антон Чехов', 'Николай Гоголь'),
(7, 'Сколько минут в одном часе?', '60', '100', '30', '90'),
(8, 'Какой газ нужен человеку для дыхания?', 'Кислород', 'Азот', 'Гелий', 'Водород'),
(9, 'Какой цвет получится из синего и жёлтого?', 'Зелёный', 'Красный', 'Фиолетовый', 'Оранжевый'),
(10, 'Сколько сторон у треугольника?', '3', '4', '5', '6'),
(11, 'При скольких градусах Цельсия кипит вода у моря?', '100', '90', '50', '120'),
(12, 'Какое животное самое большое на Земле?', 'Синий кит', 'Слон', 'Жираф', 'Белая акула'),
(13, 'Сколько месяцев в году?', '12', '10', '11', '13'),
(14, 'Какой химический знак у золота?', 'Au', 'Ag', 'Fe', 'Cu'),
(15, 'Кто создал периодическую систему химических элементов?', 'Дмитрий Менделеев', 'Михаил Ломоносов', 'Иван Павлов', 'Сергей Королёв');
