-- Dictionary data of the base schema (loaded with psql after postgresql_struct.sql).
-- Factor codes start with the prefix of their class: DI diagnosis, PR procedure, SP status post,
-- NC nca, GP gprf, CP complication, AA aae. factor_data_version lists the data versions that
-- show a factor; the patches add the later classes and versions.

insert into dict_gender (gender_name) values
  ('Male'),
  ('Female');

insert into dict_lfu_nyha_class (lfu_nyha_class_code, lfu_nyha_class_name) values
  (1, 'Class I'),
  (2, 'Class II'),
  (3, 'Class III'),
  (4, 'Class IV');

insert into dict_status_at_30_days (status_at_30_days_name) values
  ('Alive'),
  ('Dead'),
  ('Unknown');

insert into dict_procedure_location (procedure_location_name) values
  ('Operating room'),
  ('Catheterization laboratory'),
  ('Intensive care unit');

insert into dict_discharge_location (discharge_location_name) values
  ('Home'),
  ('Other hospital'),
  ('Rehabilitation facility');

insert into dict_staff_role (staff_role_name, ord, can_participate) values
  ('Surgeon', 1, 't'),
  ('Interventional Cardiologist', 2, 't'),
  ('Anesthesiologist', 3, 't'),
  ('Perfusionist', 4, 't'),
  ('Data Manager', 5, 'f');

insert into dict_country (country_name) values
  ('Germany'),
  ('Italy'),
  ('Poland'),
  ('United Kingdom');

insert into factor (factor_code, factor_class_name, factor_group_name, factor_name) values
  ('DI001', 'diagnosis', 'Septal defects', 'Ventricular septal defect'),
  ('DI002', 'diagnosis', 'Septal defects', 'Atrial septal defect'),
  ('DI003', 'diagnosis', 'Right heart lesions', 'Tetralogy of Fallot'),
  ('DI004', 'diagnosis', 'Left heart lesions', 'Coarctation of aorta'),
  ('PROC2', 'procedure', 'Septal defects', 'VSD repair, patch'),
  ('PROC50', 'procedure', 'Septal defects', 'ASD repair, primary closure'),
  ('PROC9', 'procedure', 'Right heart lesions', 'Tetralogy of Fallot repair'),
  ('PROC60', 'procedure', 'Left heart lesions', 'Coarctation repair, end to end anastomosis'),
  ('PROC163', 'procedure', 'Single ventricle', 'Norwood procedure'),
  ('PROC70', 'procedure', 'Other', 'Pacemaker implantation'),
  ('NC001', 'nca', 'Chromosomal abnormalities', 'Down syndrome'),
  ('NC002', 'nca', 'Chromosomal abnormalities', 'DiGeorge syndrome'),
  ('GP001', 'gprf', 'Respiratory', 'Preoperative mechanical ventilation'),
  ('GP002', 'gprf', 'Renal', 'Preoperative renal failure'),
  ('GP003', 'gprf', 'Infection', 'Preoperative sepsis'),
  ('CP001', 'complication', 'Bleeding', 'Bleeding requiring reoperation'),
  ('CP002', 'complication', 'Arrhythmia', 'Arrhythmia requiring treatment'),
  ('CP003', 'complication', 'Renal', 'Renal failure requiring dialysis');

insert into factor_data_version (factor_code, data_version) values
  ('DI001', '2000'), ('DI001', '2005'), ('DI001', '2010'),
  ('DI002', '2005'), ('DI002', '2010'),
  ('DI003', '2010'),
  ('DI004', '2000'), ('DI004', '2005'), ('DI004', '2010'),
  ('PROC2', '2000'), ('PROC2', '2010'),
  ('PROC50', '2000'), ('PROC50', '2010'),
  ('PROC9', '2010'),
  ('PROC60', '2000'), ('PROC60', '2010'),
  ('PROC163', '2010'),
  ('PROC70', '2000'), ('PROC70', '2010'),
  ('NC001', '2000'), ('NC001', '2005'), ('NC001', '2010'),
  ('NC002', '2010'),
  ('GP001', '2000'), ('GP001', '2005'), ('GP001', '2010'),
  ('GP002', '2005'), ('GP002', '2010'),
  ('GP003', '2010'),
  ('CP001', '2000'), ('CP001', '2005'), ('CP001', '2010'),
  ('CP002', '2005'), ('CP002', '2010'),
  ('CP003', '2010');
