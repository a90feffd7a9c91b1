-- Tabelas do programa, criadas quando faltam, e os registros iniciais que ele precisa para iniciar.
-- Datas e horas são milissegundos desde 1970 (BIGINT).

CREATE TABLE IF NOT EXISTS role (
    id BIGSERIAL PRIMARY KEY,
    name TEXT NOT NULL,
    permissions TEXT NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS hotel_unit (
    id BIGSERIAL PRIMARY KEY,
    name TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS users (
    id BIGSERIAL PRIMARY KEY,
    name TEXT NOT NULL,
    login TEXT NOT NULL UNIQUE,
    password TEXT NOT NULL,
    role_id BIGINT NOT NULL REFERENCES role (id),
    balance BIGINT,
    device_token TEXT
);

CREATE TABLE IF NOT EXISTS property (
    key TEXT PRIMARY KEY,
    value TEXT
);

CREATE TABLE IF NOT EXISTS alert (
    id BIGSERIAL PRIMARY KEY,
    description TEXT,
    date_time BIGINT,
    vizualized BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS appointed_status (
    id BIGSERIAL PRIMARY KEY,
    name TEXT NOT NULL,
    pms_status TEXT
);

CREATE TABLE IF NOT EXISTS cleaning_ticket (
    id BIGSERIAL PRIMARY KEY,
    room_id BIGINT,
    user_id BIGINT,
    cleaning_status TEXT NOT NULL,
    cleaning_type TEXT,
    appointed_status_id BIGINT,
    created_time BIGINT NOT NULL,
    date_start BIGINT,
    date_finish BIGINT,
    time BIGINT,
    balance BIGINT,
    has_provided_checkout BOOLEAN NOT NULL DEFAULT FALSE,
    inspection BOOLEAN NOT NULL DEFAULT FALSE,
    done BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS message (
    id BIGSERIAL PRIMARY KEY,
    user_from_id BIGINT REFERENCES users (id),
    user_to_id BIGINT REFERENCES users (id),
    message TEXT,
    client_id BIGINT,
    date BIGINT,
    status TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS event_tracker (
    id BIGSERIAL PRIMARY KEY,
    date_time BIGINT NOT NULL,
    room_number TEXT,
    module TEXT NOT NULL,
    user_id BIGINT,
    description TEXT,
    origin TEXT,
    destination TEXT,
    imei TEXT,
    created_on TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS room_type (
    id BIGSERIAL PRIMARY KEY,
    name TEXT NOT NULL,
    cleaning_time_goal BIGINT NOT NULL DEFAULT 0,
    checkout_cleaning_time_goal BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hotel_section (
    id BIGSERIAL PRIMARY KEY,
    name TEXT NOT NULL,
    godmother_id BIGINT
);

CREATE TABLE IF NOT EXISTS room (
    id BIGSERIAL PRIMARY KEY,
    number TEXT NOT NULL,
    room_type_id BIGINT,
    hotel_section_id BIGINT,
    cleaning_status TEXT,
    room_status TEXT
);

ALTER TABLE room_type ADD COLUMN IF NOT EXISTS description TEXT,
    ADD COLUMN IF NOT EXISTS max_occupation INTEGER NOT NULL DEFAULT 0,
    ADD COLUMN IF NOT EXISTS cleaning_weight TEXT,
    ADD COLUMN IF NOT EXISTS inspection_time_goal BIGINT NOT NULL DEFAULT 0,
    ADD COLUMN IF NOT EXISTS checkout_inspection_time_goal BIGINT NOT NULL DEFAULT 0,
    ADD COLUMN IF NOT EXISTS hotel_unit_id BIGINT;

ALTER TABLE hotel_section ADD COLUMN IF NOT EXISTS hotel_unit_id BIGINT;

-- Quarto excluído no cadastro: inativo, com o número reservado até ser reativado.
ALTER TABLE room ADD COLUMN IF NOT EXISTS active BOOLEAN NOT NULL DEFAULT TRUE;
CREATE UNIQUE INDEX IF NOT EXISTS room_number_key ON room (number);

-- Uma linha por unidade do hotel; o id é o da unidade.
CREATE TABLE IF NOT EXISTS hotel_preferences (
    id BIGINT PRIMARY KEY REFERENCES hotel_unit (id),
    show_guest_name BOOLEAN NOT NULL DEFAULT FALSE,
    clothes_mandatory BOOLEAN NOT NULL DEFAULT FALSE,
    minibar_mandatory BOOLEAN NOT NULL DEFAULT FALSE,
    checklist_mandatory BOOLEAN NOT NULL DEFAULT FALSE,
    hide_minibar_tab BOOLEAN NOT NULL DEFAULT FALSE,
    hide_clothes_tab BOOLEAN NOT NULL DEFAULT FALSE,
    hide_checklist_tab BOOLEAN NOT NULL DEFAULT FALSE,
    default_pms_user TEXT,
    alert_cleaning_time BIGINT NOT NULL DEFAULT 0,
    alert_exit_route_time BIGINT NOT NULL DEFAULT 0
);

-- Itens de checklist, rouparia e frigobar: room_type_ids são os tipos de quarto do item; weight é a posição no tópico.
CREATE TABLE IF NOT EXISTS cleaning_checklist (
    id BIGSERIAL PRIMARY KEY,
    topic TEXT NOT NULL,
    description TEXT NOT NULL,
    weight INTEGER NOT NULL DEFAULT 0,
    room_type_ids BIGINT[] NOT NULL DEFAULT '{}',
    period BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS clothes_checklist (
    id BIGSERIAL PRIMARY KEY,
    topic TEXT NOT NULL,
    description TEXT NOT NULL,
    weight INTEGER NOT NULL DEFAULT 0,
    room_type_ids BIGINT[] NOT NULL DEFAULT '{}',
    price NUMERIC(12, 2)
);

CREATE TABLE IF NOT EXISTS minibar_checklist (
    id BIGSERIAL PRIMARY KEY,
    topic TEXT NOT NULL,
    description TEXT NOT NULL,
    weight INTEGER NOT NULL DEFAULT 0,
    room_type_ids BIGINT[] NOT NULL DEFAULT '{}',
    default_quantity INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS arrangement_type (
    id BIGSERIAL PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    duration TEXT NOT NULL
);

-- Hóspede do quarto (datas em milissegundos, 0 sem data), observação e ids dos tipos de arrumação da próxima limpeza.
ALTER TABLE room ADD COLUMN IF NOT EXISTS guest_name TEXT;
ALTER TABLE room ADD COLUMN IF NOT EXISTS guest_last_name TEXT;
ALTER TABLE room ADD COLUMN IF NOT EXISTS check_in_date BIGINT NOT NULL DEFAULT 0;
ALTER TABLE room ADD COLUMN IF NOT EXISTS check_out_date BIGINT NOT NULL DEFAULT 0;
ALTER TABLE room ADD COLUMN IF NOT EXISTS extra_information TEXT;
ALTER TABLE room ADD COLUMN IF NOT EXISTS next_cleaning_type BIGINT[] NOT NULL DEFAULT '{}';

CREATE TABLE IF NOT EXISTS room_event (
    id BIGSERIAL PRIMARY KEY,
    room_id BIGINT NOT NULL,
    user_id BIGINT,
    description TEXT,
    date_time BIGINT NOT NULL,
    cleaning_status TEXT,
    room_status TEXT,
    manual BOOLEAN NOT NULL DEFAULT TRUE
);

ALTER TABLE room ADD COLUMN IF NOT EXISTS cleaning_type TEXT NOT NULL DEFAULT 'ARRANGEMENT';
ALTER TABLE room ADD COLUMN IF NOT EXISTS next_cleaning_checkout BOOLEAN NOT NULL DEFAULT FALSE;
ALTER TABLE cleaning_ticket ADD COLUMN IF NOT EXISTS responsible_release_id BIGINT;

CREATE TABLE IF NOT EXISTS exit_route_ticket (
    id BIGSERIAL PRIMARY KEY,
    cleaning_ticket_id BIGINT,
    user_id BIGINT
);

CREATE TABLE IF NOT EXISTS inspection_register (
    id BIGSERIAL PRIMARY KEY,
    inspection_accepted BOOLEAN NOT NULL,
    appointed_status_id BIGINT,
    date BIGINT NOT NULL,
    room_id BIGINT,
    inspector_id BIGINT
);

CREATE TABLE IF NOT EXISTS distribution (
    id BIGSERIAL PRIMARY KEY,
    responsable_id BIGINT,
    date_time BIGINT NOT NULL,
    type TEXT NOT NULL
);

-- Situação do quarto quando o ticket foi criado; sinal Wi-Fi no quarto (dBm) gravado pelo aparelho, positivo sem leitura.
ALTER TABLE cleaning_ticket ADD COLUMN IF NOT EXISTS room_cleaning_status TEXT,
    ADD COLUMN IF NOT EXISTS room_occupation_status TEXT,
    ADD COLUMN IF NOT EXISTS wifi_signal_level INTEGER NOT NULL DEFAULT 1;
-- Conferência da rota de saída, gravada pelo servidor da API; o quarto é o do ticket de limpeza.
ALTER TABLE exit_route_ticket ADD COLUMN IF NOT EXISTS status TEXT NOT NULL DEFAULT 'NOT_CHECKED',
    ADD COLUMN IF NOT EXISTS date BIGINT;

-- Itens apontados pela camareira em cada ticket de limpeza, gravados pelo servidor da API; a
-- descrição é a do item quando foi apontado.
CREATE TABLE IF NOT EXISTS cleaning_checklist_ticket (
    id BIGSERIAL PRIMARY KEY,
    cleaning_ticket_id BIGINT NOT NULL,
    description TEXT NOT NULL,
    done BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS clothes_ticket (
    id BIGSERIAL PRIMARY KEY,
    cleaning_ticket_id BIGINT NOT NULL,
    description TEXT NOT NULL,
    replacement_quantity INTEGER NOT NULL DEFAULT 0,
    adjustment_amount INTEGER,
    adjustment_responsible_name TEXT
);

CREATE TABLE IF NOT EXISTS minibar_ticket (
    id BIGSERIAL PRIMARY KEY,
    cleaning_ticket_id BIGINT NOT NULL,
    description TEXT NOT NULL,
    replacement_quantity INTEGER NOT NULL DEFAULT 0
);

-- Ajuste do total de um item de rouparia num dia, feito no relatório.
CREATE TABLE IF NOT EXISTS clothes_total_ajustment (
    id BIGSERIAL PRIMARY KEY,
    clothes_checklist_id BIGINT NOT NULL,
    ajustment_date BIGINT NOT NULL,
    quantity INTEGER NOT NULL
);

CREATE TABLE IF NOT EXISTS discrepancy (
    id BIGSERIAL PRIMARY KEY,
    room_id BIGINT NOT NULL,
    user_id BIGINT,
    date_time BIGINT NOT NULL,
    description TEXT
);

CREATE TABLE IF NOT EXISTS lost_and_found (
    id BIGSERIAL PRIMARY KEY,
    cleaning_ticket_id BIGINT NOT NULL,
    room_id BIGINT NOT NULL,
    user_id BIGINT,
    date_time BIGINT NOT NULL,
    description TEXT,
    observation TEXT
);

-- A anotação da camareira no ticket e a observação da governança sobre ela.
ALTER TABLE cleaning_ticket ADD COLUMN IF NOT EXISTS note TEXT, ADD COLUMN IF NOT EXISTS observation TEXT;

-- Ocupação de cada quarto por dia (início do dia em milissegundos), gravada a cada check-in, check-out e troca de quarto.
CREATE TABLE IF NOT EXISTS occupation (
    id BIGSERIAL PRIMARY KEY,
    room_id BIGINT NOT NULL,
    date BIGINT NOT NULL,
    occupied BOOLEAN NOT NULL,
    UNIQUE (room_id, date)
);

CREATE TABLE IF NOT EXISTS room_transfer (
    id BIGSERIAL PRIMARY KEY,
    old_room_id BIGINT NOT NULL,
    new_room_id BIGINT NOT NULL,
    guest_name TEXT,
    checkin_date BIGINT NOT NULL DEFAULT 0,
    checkout_date BIGINT NOT NULL DEFAULT 0,
    date BIGINT NOT NULL
);

-- Aparelhos e seus acessos, gravados pelo servidor da API.
CREATE TABLE IF NOT EXISTS device (
    id BIGSERIAL PRIMARY KEY,
    imei TEXT NOT NULL UNIQUE,
    manufacturer TEXT,
    model TEXT,
    os_version TEXT,
    app_version TEXT
);

CREATE TABLE IF NOT EXISTS api_access_log (
    id BIGSERIAL PRIMARY KEY,
    date_time BIGINT NOT NULL,
    imei TEXT,
    ip TEXT,
    url TEXT
);

INSERT INTO role (id, name) VALUES (1, 'Gerente'), (2, 'Governanta'), (3, 'Camareira') ON CONFLICT DO NOTHING;
SELECT setval('role_id_seq', (SELECT MAX(id) FROM role));

INSERT INTO hotel_unit (id, name) VALUES (1, 'Hotel') ON CONFLICT DO NOTHING;
SELECT setval('hotel_unit_id_seq', (SELECT MAX(id) FROM hotel_unit));

-- Gerente inicial: login admin, senha admin (SHA-256).
INSERT INTO users (id, name, login, password, role_id)
VALUES (1, 'Administrador', 'admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', 1)
ON CONFLICT DO NOTHING;
SELECT setval('users_id_seq', (SELECT MAX(id) FROM users));

INSERT INTO appointed_status (id, name, pms_status) VALUES
    (1, 'CO - Checkout limpo', 'CO'),
    (2, 'VC - Vago limpo', 'VC'),
    (3, 'OC - Ocupado limpo', 'OC'),
    (4, 'Não quis arrumação', 'NQ'),
    (5, 'Vago sujo', 'VS'),
    (6, 'Dormiu fora', 'DF'),
    (7, 'Bloqueado D', 'BD'),
    (8, 'Bloqueado M', 'BM'),
    (9, 'VC - Vago limpo inspecionado', 'VI'),
    (10, 'Site', 'ST'),
    (11, 'Reservado', 'RS'),
    (12, 'Grupo', 'GR')
ON CONFLICT DO NOTHING;
SELECT setval('appointed_status_id_seq', (SELECT MAX(id) FROM appointed_status));

INSERT INTO property (key, value) VALUES
    ('SERVER_SERIAL', ''),
    ('LICENSE_EXPIRATION_DATE', '0'),
    ('INSPECTION_MODULE', '0'),
    ('DOING_DISTRIBUTION', 'false'),
    ('API_URL', 'http://localhost:8090/api'),
    ('GUEST_CENTER_API_URL', 'http://localhost:8090/guestcenter'),
    ('GUEST_CENTER_INTEGRATION', 'false'),
    ('GUEST_CENTER_HOST', 'localhost:8090'),
    ('GUEST_CENTER_CONNECTION_SECURE', 'false'),
    ('FIREBASE_URL', 'http://localhost:8090/fcm/send'),
    ('JWT_SECRET', 'todohotel-local-secret'),
    ('LOG_LEVEL', 'INFO'),
    ('SERVER_PMS', 'NONE')
ON CONFLICT DO NOTHING;

INSERT INTO property (key, value) VALUES
    ('BACKUP_AUTOMATIC', 'false'),
    ('BACKUP_HOUR', '3'),
    ('BACKUP_MAX_FILES', '7')
ON CONFLICT DO NOTHING;
-- O módulo de inspeção é um número (0 desligado); bancos antigos o tinham como true/false.
UPDATE property SET value = CASE value WHEN 'true' THEN '1' ELSE '0' END WHERE key = 'INSPECTION_MODULE' AND value IN ('true', 'false');

