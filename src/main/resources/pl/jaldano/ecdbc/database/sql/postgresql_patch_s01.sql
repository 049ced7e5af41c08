-- s01 -> s02: data version of patients and operations.
-- Records stored before data versions existed are 2005 data.

alter table patient add column data_version VARCHAR(10);

alter table operation add column data_version VARCHAR(10);

update patient set data_version = '2005' where data_version is null;

update operation set data_version = '2005' where data_version is null;

update dbinfo set value = 's02' where property_name = 'struct_version';
