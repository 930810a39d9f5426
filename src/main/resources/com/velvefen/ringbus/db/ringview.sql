-- The RingView database: the alarms, notifications, tests and commands that the reports read.
-- Times are epoch milliseconds.

CREATE TABLE IF NOT EXISTS `alarms` (
  `timestamp` BIGINT NOT NULL,
  `name` VARCHAR(255),
  `event` VARCHAR(255),
  `description` TEXT,
  KEY (`timestamp`)
);

CREATE TABLE IF NOT EXISTS `bae_alarms` (
  `timestamp` BIGINT NOT NULL,
  `name` VARCHAR(255),
  `event` VARCHAR(255),
  `description` TEXT,
  KEY (`timestamp`)
);

CREATE TABLE IF NOT EXISTS `open_alarms` (
  `timestamp` BIGINT NOT NULL,
  `name` VARCHAR(255),
  `event` VARCHAR(255),
  `description` TEXT,
  KEY (`timestamp`)
);

CREATE TABLE IF NOT EXISTS `sys_alarms` (
  `timestamp` BIGINT NOT NULL,
  `name` VARCHAR(255),
  `event` VARCHAR(255),
  `description` TEXT,
  KEY (`timestamp`)
);

CREATE TABLE IF NOT EXISTS `device_alarms` (
  `timestamp` BIGINT NOT NULL,
  `name` VARCHAR(255),
  `event` VARCHAR(255),
  `description` TEXT,
  KEY (`timestamp`)
);

CREATE TABLE IF NOT EXISTS `notifications` (
  `timestamp` BIGINT NOT NULL,
  `name` VARCHAR(255),
  `description` TEXT,
  KEY (`timestamp`)
);

CREATE TABLE IF NOT EXISTS `tests` (
  `timestamp` BIGINT NOT NULL,
  `element` VARCHAR(255),
  `status` VARCHAR(255),
  KEY (`timestamp`)
);

CREATE TABLE IF NOT EXISTS `commands` (
  `timestamp` BIGINT NOT NULL,
  `user` VARCHAR(255),
  `ring` VARCHAR(255),
  `address` VARCHAR(255),
  `command` VARCHAR(255),
  `status` VARCHAR(255),
  KEY (`timestamp`)
);
