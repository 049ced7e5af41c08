-- s07 -> s08: 2019 and 2021 data versions: diagnoses and procedures of 2019 and 2021, nca of 2021.

insert into factor (factor_code, factor_class_name, factor_group_name, factor_name) values
  ('DI005', 'diagnosis', 'Single ventricle', 'Hypoplastic left heart syndrome'),
  ('PROC-2021-2700', 'procedure', 'Right heart lesions', 'Right ventricular outflow tract reconstruction'),
  ('NC003', 'nca', 'Other', 'Prematurity');

insert into factor_data_version (factor_code, data_version) values
  ('DI001', '2019'), ('DI001', '2021'),
  ('DI002', '2019'), ('DI002', '2021'),
  ('DI003', '2019'), ('DI003', '2021'),
  ('DI004', '2019'), ('DI004', '2021'),
  ('DI005', '2019'), ('DI005', '2021'),
  ('PROC2', '2019'), ('PROC2', '2021'),
  ('PROC50', '2019'), ('PROC50', '2021'),
  ('PROC9', '2019'), ('PROC9', '2021'),
  ('PROC60', '2019'), ('PROC60', '2021'),
  ('PROC163', '2019'), ('PROC163', '2021'),
  ('PROC-2021-2700', '2021'),
  ('NC001', '2021'),
  ('NC002', '2021'),
  ('NC003', '2021');

update dbinfo set value = 's08' where property_name = 'struct_version';
