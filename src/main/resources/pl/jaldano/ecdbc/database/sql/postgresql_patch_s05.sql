-- s05 -> s06: anesthesia adverse events (AAE) of operations, 2010 data and later.

insert into factor (factor_code, factor_class_name, factor_group_name, factor_name) values
  ('AA001', 'aae', 'Cardiovascular', 'Cardiac arrest during anesthesia'),
  ('AA002', 'aae', 'Airway', 'Difficult airway'),
  ('AA003', 'aae', 'Medication', 'Drug reaction');

insert into factor_data_version (factor_code, data_version) values
  ('AA001', '2010'),
  ('AA002', '2010'),
  ('AA003', '2010');

update dbinfo set value = 's06' where property_name = 'struct_version';
