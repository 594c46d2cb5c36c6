-- Fenteren's database: sqlite3 makes fenteren_V5.db from this file at build time, and the build
-- cuts it into the assets x000..x036 that DataBaseHelper.copyDataBase joins on the first run.
CREATE TABLE countries (id INTEGER PRIMARY KEY, name TEXT, code TEXT);
INSERT INTO countries VALUES
 (1, 'United States', 'US'), (2, 'United Kingdom', 'GB'), (3, 'Canada', 'CA'), (4, 'China', 'CN'),
 (5, 'India', 'IN'), (6, 'Russia', 'RU'), (7, 'Brazil', 'BR'), (8, 'France', 'FR');

CREATE TABLE visas (id INTEGER PRIMARY KEY, name TEXT, code TEXT);
INSERT INTO visas VALUES (1, 'Tourist', 'TR'), (2, 'Business', 'BU'), (3, 'Student', 'ST');

CREATE TABLE descriptions (id INTEGER PRIMARY KEY, content TEXT, type TEXT);
INSERT INTO descriptions VALUES
 (1, 'A passport and a visa are required to enter China.', 'EntryRequirements'),
 (2, 'Yes', 'VisaRequired'),
 (3, 'Original passport, valid for six months beyond the stay, with two blank visa pages.', 'Passport'),
 (4, 'One visa application form, completed and signed.', 'Application'),
 (5, 'One recent 2x2 inch color photograph.', 'Photos'),
 (6, 'Round-trip flight reservation and hotel booking.', 'Itinerary'),
 (7, 'Letter of invitation from the inviting company.', 'Invitation'),
 (8, 'A passport and a visa are required to enter India.', 'EntryRequirements'),
 (9, 'A passport and a visa are required to enter Russia.', 'EntryRequirements'),
 (10, 'Letter of enrollment from the school.', 'Enrollment'),
 (20, 'DC, MD, VA, WV', 'Jurisdiction'),
 (21, 'NY, NJ, CT, PA', 'Jurisdiction'),
 (30, 'U.S. Passport Services', 'Heading'),
 (31, 'You may renew by mail if your most recent passport was issued within the last 15 years.', 'EligibilityInstructions'),
 (32, 'Form DS-11, completed but not signed.', 'ApplicationForm'),
 (33, 'One 2x2 inch color photograph.', 'PassportPhotos'),
 (34, 'Your most recent passport.', 'RecentPassport'),
 (35, 'Original birth certificate or certificate of naturalization.', 'CitizenshipProof'),
 (36, 'Form DS-82, completed and signed.', 'ApplicationForm'),
 (37, 'Mail the application with your passport to the Fenteren office nearest you.', 'MailingInstructions');

CREATE TABLE visa_fields (Field_Name TEXT, caption TEXT, Icon TEXT, isaccountholder INTEGER, SortOrder INTEGER);
INSERT INTO visa_fields VALUES
 ('EntryRequirements', 'Entry Requirements', '', 0, 1),
 ('VisaRequired', 'Visa Required', '', 0, 2),
 ('Passport', 'Passport', 'iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAIAAAAC64paAAAAGklEQVR42mN4FshANmIY1TyqeVTzqOaB1QwAle3mAJKKcC4AAAAASUVORK5CYII=', 0, 3),
 ('Itinerary', 'Travel Itinerary', '', 0, 4),
 ('Application', '[CountryName] Visa Application Form', '', 0, 5),
 ('Photos', 'Photographs', '', 0, 6),
 ('Invitation', 'Invitation Letter', '', 0, 7),
 ('Enrollment', 'Enrollment Letter', '', 0, 8);

CREATE TABLE entry_requirements (country_id INTEGER, citizenship_id INTEGER, residence_id INTEGER, visa_id INTEGER,
 requirement_list TEXT, grf_link TEXT, consular_fees TEXT, EntryRequirements INTEGER, VisaRequired INTEGER,
 Passport INTEGER, Application INTEGER, Photos INTEGER, Itinerary INTEGER, Invitation INTEGER, Enrollment INTEGER);
INSERT INTO entry_requirements VALUES
 (4, 1, 1, 1, 'EntryRequirements,VisaRequired,Passport,Application,Photos,Itinerary', 'https://www.fenteren.com/GRF.aspx?CountryID=CN', 'https://www.fenteren.com/ConsularFees.aspx?CountryID=CN', 1, 2, 3, 4, 5, 6, NULL, NULL),
 (4, 1, 1, 2, 'EntryRequirements,VisaRequired,Passport,Application,Photos,Invitation', 'https://www.fenteren.com/GRF.aspx?CountryID=CN', 'https://www.fenteren.com/ConsularFees.aspx?CountryID=CN', 1, 2, 3, 4, 5, NULL, 7, NULL),
 (4, 2, 1, 1, 'EntryRequirements,VisaRequired,Passport,Application,Photos', 'https://www.fenteren.com/GRF.aspx?CountryID=CN', 'https://www.fenteren.com/ConsularFees.aspx?CountryID=CN', 1, 2, 3, 4, 5, NULL, NULL, NULL),
 (5, 1, 1, 1, 'EntryRequirements,VisaRequired,Passport,Application,Photos', 'https://www.fenteren.com/GRF.aspx?CountryID=IN', '', 8, 2, 3, 4, 5, NULL, NULL, NULL),
 (5, 3, 1, 2, 'EntryRequirements,VisaRequired,Passport,Application,Invitation', 'https://www.fenteren.com/GRF.aspx?CountryID=IN', '', 8, 2, 3, 4, NULL, NULL, 7, NULL),
 (6, 1, 1, 1, 'EntryRequirements,VisaRequired,Passport,Application,Photos', 'https://www.fenteren.com/GRF.aspx?CountryID=RU', 'https://www.fenteren.com/ConsularFees.aspx?CountryID=RU', 9, 2, 3, 4, 5, NULL, NULL, NULL),
 (6, 1, 1, 2, 'EntryRequirements,VisaRequired,Passport,Application,Photos,Invitation', 'https://www.fenteren.com/GRF.aspx?CountryID=RU', 'https://www.fenteren.com/ConsularFees.aspx?CountryID=RU', 9, 2, 3, 4, 5, NULL, 7, NULL),
 (6, 1, 1, 3, 'EntryRequirements,VisaRequired,Passport,Application,Photos,Enrollment', 'https://www.fenteren.com/GRF.aspx?CountryID=RU', 'https://www.fenteren.com/ConsularFees.aspx?CountryID=RU', 9, 2, 3, 4, 5, NULL, NULL, 10);

CREATE TABLE offices (id INTEGER PRIMARY KEY, name TEXT, address_1 TEXT, address_2 TEXT, phone TEXT, fax TEXT, email TEXT, code TEXT);
INSERT INTO offices VALUES
 (1, 'Fenteren Washington DC', '1120 19th Street NW', 'Suite 300', '202-555-0140', '202-555-0141', 'dc@fenteren.com', 'DC'),
 (2, 'Fenteren New York', '15 West 39th Street', '', '212-555-0150', '', 'ny@fenteren.com', 'NY'),
 (3, 'Fenteren Ottawa', '100 Queen Street', '', '613-555-0160', '', 'ottawa@fenteren.com', 'OTT'),
 (4, 'Fenteren Toronto', '200 Bay Street', '', '416-555-0170', '', 'toronto@fenteren.com', 'TO'),
 (5, 'Fenteren London', '20 Eastcheap', '', '020-5550-0180', '', 'london@fenteren.com', 'UK');

CREATE TABLE fenteren_offices (office_id INTEGER, country_id INTEGER, jurisdiction_id INTEGER);
INSERT INTO fenteren_offices VALUES
 (1, 4, 20), (2, 4, 21), (3, 4, NULL), (5, 4, NULL), (1, 5, 20), (2, 5, 21), (4, 5, NULL), (1, 6, 20), (2, 6, 21);

CREATE TABLE passport_fields (Field_Name TEXT, caption TEXT, Icon TEXT, SortOrder INTEGER);
INSERT INTO passport_fields VALUES
 ('Heading', 'U.S. Passport', '', 0),
 ('EligibilityInstructions', 'Eligibility', '', 1),
 ('ApplicationForm', 'Application Form', 'iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAIAAAAC64paAAAAGklEQVR42mMQTT1ANmIY1TyqeVTzqOaB1QwAT0TqsBlXZ7cAAAAASUVORK5CYII=', 2),
 ('RecentPassport', 'Most Recent Passport', '', 3),
 ('PassportPhotos', 'Passport Photos', '', 4),
 ('CitizenshipProof', 'Proof of Citizenship', '', 5),
 ('MailingInstructions', 'Mailing Instructions', '', 6);

CREATE TABLE passport_requirements (id INTEGER PRIMARY KEY, country_id INTEGER, type TEXT, requirement_list TEXT,
 Heading INTEGER, EligibilityInstructions INTEGER, ApplicationForm INTEGER, PassportPhotos INTEGER,
 RecentPassport INTEGER, CitizenshipProof INTEGER, MailingInstructions INTEGER);
INSERT INTO passport_requirements VALUES
 (1, 1, 'NP', 'Heading,ApplicationForm,PassportPhotos,CitizenshipProof', 30, NULL, 32, 33, NULL, 35, NULL),
 (2, 1, 'RP', 'Heading,EligibilityInstructions,ApplicationForm,PassportPhotos,RecentPassport,MailingInstructions', 30, 31, 36, 33, 34, NULL, 37);

CREATE TABLE passport_offices (office_id INTEGER, passport_requirement_id INTEGER);
INSERT INTO passport_offices VALUES (1, 1), (2, 1), (1, 2), (2, 2), (5, 2);
