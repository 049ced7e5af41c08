-- Database information table; the patches postgresql_patch_s01.sql ... keep struct_version up to date.

create table dbinfo (
  property_name VARCHAR(64) NOT NULL,
  value VARCHAR(256),
  PRIMARY KEY (property_name)
);

insert into dbinfo (property_name, value) values ('struct_version', 's01');
