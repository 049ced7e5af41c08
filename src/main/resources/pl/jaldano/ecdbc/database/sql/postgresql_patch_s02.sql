-- s02 -> s03: case categories of operations, per case category data version.

create table dict_casecategory (
  casecategory_name VARCHAR(100) NOT NULL,
  casecategory_desc VARCHAR(1000),
  data_version VARCHAR(10) NOT NULL,
  PRIMARY KEY (casecategory_name, data_version)
);

insert into dict_casecategory (casecategory_name, casecategory_desc, data_version) values
  ('CPB', 'Cardiovascular operation with cardiopulmonary bypass.', '2000'),
  ('No CPB Cardiovascular', 'Cardiovascular operation without cardiopulmonary bypass.', '2000'),
  ('VAD Operation Done With CPB', 'Ventricular assist device operation with cardiopulmonary bypass.', '2000'),
  ('CPB', 'Cardiovascular operation with cardiopulmonary bypass.', '2005'),
  ('No CPB Cardiovascular', 'Cardiovascular operation without cardiopulmonary bypass.', '2005'),
  ('VAD Operation Done With CPB', 'Ventricular assist device operation with cardiopulmonary bypass.', '2005'),
  ('CPB', 'Cardiovascular operation with cardiopulmonary bypass.', '2010'),
  ('No CPB Cardiovascular', 'Cardiovascular operation without cardiopulmonary bypass.', '2010'),
  ('VAD Operation Done With CPB', 'Ventricular assist device operation with cardiopulmonary bypass.', '2010');

update dbinfo set value = 's03' where property_name = 'struct_version';
